/*
 * Turns connectivity callbacks into tasks submitted to the ADB service: code 1 when a network
 * becomes available, code 0 when one is lost. The service handles both events through the same
 * submit path.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.vellalor.bm_control.BMAdbService;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final BMAdbService service;

    public NetworkChangeCallback(BMAdbService service) {
        this.service = service;
    }

    @Override
    public final void onAvailable(Network network) {
        // getClass() throws NullPointerException on a null network, so nothing is submitted for
        // one.
        network.getClass();
        BMAdbService service = this.service;
        service.submit(new NetworkEventTask(service, network, 1));
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        BMAdbService service = this.service;
        service.submit(new NetworkEventTask(service, network, 0));
    }
}
