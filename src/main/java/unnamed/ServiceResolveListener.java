/*
 * Resolve listener for one attempt to resolve one discovered service. The outcome is handled on
 * the main thread and only while this attempt is still the discovery's active one: a resolved
 * address and port go into the registry and clear the service's back-off; a failure backs the
 * service off. Either way the next queued service is resolved.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

public final class ServiceResolveListener implements NsdManager.ResolveListener {
    public final AdbServiceDiscovery discovery;
    public final int generation;
    public final DiscoveredService service;

    public ServiceResolveListener(AdbServiceDiscovery discovery, int generation, DiscoveredService service) {
        this.discovery = discovery;
        this.generation = generation;
        this.service = service;
    }

    @Override
    public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        this.discovery.handler.post(new ServiceTask(this.discovery, this.generation, this, this.service, 0));
    }

    @Override
    public final void onServiceResolved(final NsdServiceInfo serviceInfo) {
        this.discovery.handler.post(() -> resolved(serviceInfo));
    }

    public final void resolved(NsdServiceInfo serviceInfo) {
        AdbServiceDiscovery discovery = this.discovery;
        if (discovery.generation != this.generation || discovery.resolveListener != this) {
            return;
        }
        discovery.resolveTimeout.release();
        discovery.resolveListener = null;
        InetAddress host = serviceInfo.getHost();
        int port = serviceInfo.getPort();
        String id = this.service.id;
        // A service that was lost meanwhile, or an answer without an address or port, counts as a
        // failed attempt.
        if (host != null && port > 0 && port < 65536 && discovery.pendingServices.containsKey(id)) {
            discovery.serviceRegistry.services.put(id, new NsdService(host, port, this.service.pairing));
            discovery.failureCounts.remove(id);
            discovery.backoffUntil.remove(id);
        } else {
            AdbServiceDiscovery.backOff(discovery, this.service);
        }
        discovery.notifyListener();
        discovery.resolveNext();
    }
}
