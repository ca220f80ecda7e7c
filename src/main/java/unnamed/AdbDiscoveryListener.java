/*
 * NSD discovery listener for one service type of one discovery session. Found and lost services
 * are handed to the main thread, tagged with the session's generation, so results of a stopped
 * session are dropped there.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

public final class AdbDiscoveryListener implements NsdManager.DiscoveryListener {
    public final AdbServiceDiscovery discovery;
    public final int generation;
    public final String serviceType;
    public final boolean pairing;

    public AdbDiscoveryListener(AdbServiceDiscovery discovery, int generation, String serviceType, boolean pairing) {
        this.discovery = discovery;
        this.generation = generation;
        this.serviceType = serviceType;
        this.pairing = pairing;
    }

    @Override
    public final void onServiceFound(NsdServiceInfo serviceInfo) {
        this.discovery.handler.post(new NsdServiceFoundTask(this.discovery, this.generation, serviceInfo, this.serviceType, this.pairing));
    }

    @Override
    public final void onServiceLost(NsdServiceInfo serviceInfo) {
        this.discovery.handler.post(new ServiceTask(this.discovery, this.generation, this.serviceType, serviceInfo, 1));
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        Log.w("BMAdbDiscovery", "discovery of " + serviceType + " failed: " + errorCode);
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
    }
}
