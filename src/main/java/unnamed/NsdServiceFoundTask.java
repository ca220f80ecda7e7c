/*
 * Processes one service found by network service discovery against the discovery's shared state.
 * Results from a stopped scan, from an older scan generation, or of a different service type are
 * dropped. Accepted results are stored in pendingServices under a type/name key and passed to
 * enqueue. The map is capped, but an entry already present is always refreshed.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

import java.util.LinkedHashMap;

public final class NsdServiceFoundTask implements Runnable {
    public final AdbServiceDiscovery discovery;
    /**
     * Generation of the scan that produced this result; if the discovery has restarted and moved
     * to a newer generation, the result is ignored.
     */
    public final int generation;
    public final NsdServiceInfo serviceInfo;
    public final String serviceType;
    public final boolean resolveOnly;

    public NsdServiceFoundTask(AdbServiceDiscovery discovery, int generation, NsdServiceInfo serviceInfo, String serviceType, boolean resolveOnly) {
        this.discovery = discovery;
        this.generation = generation;
        this.serviceInfo = serviceInfo;
        this.serviceType = serviceType;
        this.resolveOnly = resolveOnly;
    }

    @Override
    public final void run() {
        AdbServiceDiscovery discovery = this.discovery;
        LinkedHashMap pendingServices = discovery.pendingServices;
        // Only accept results from the current scan whose type matches, ignoring trailing dots
        if (discovery.scanning && discovery.generation == this.generation && ObjectUtils.areEqual(StringUtils.trimEnd(this.serviceInfo.getServiceType(), '.'), StringUtils.trimEnd(this.serviceType, new char[]{'.'}))) {
            // Key joins the requested type and the service name, so "_adb._tcp" plus "phone" gives
            // "_adb._tcp/phone", and one name under two types yields two entries.
            String key = this.serviceType + "/" + this.serviceInfo.getServiceName();
            // With 32 entries already stored, a new key is dropped, while a known key still
            // replaces its DiscoveredService and is queued again.
            if (pendingServices.size() < 32 || pendingServices.containsKey(key)) {
                DiscoveredService discoveredService = new DiscoveredService(key, this.serviceInfo, this.resolveOnly);
                pendingServices.put(key, discoveredService);
                AdbServiceDiscovery.enqueue(discovery, discoveredService);
            }
        }
    }
}
