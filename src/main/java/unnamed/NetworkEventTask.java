/*
 * A network change for the service's executor: kind 1 a network became available, kind 0 one was
 * lost. While sharing, a loss reconnects the current session, and so does a new network while the
 * tunnel is not open (SessionTask kind 3 checks the session).
 */
package unnamed;

import android.net.Network;

import com.vellalor.bm_control.BMAdbService;

public final class NetworkEventTask implements Runnable {
    public final BMAdbService service;
    public final Network network;
    public final int kind;

    public NetworkEventTask(BMAdbService service, Network network, int kind) {
        this.service = service;
        this.network = network;
        this.kind = kind;
    }

    @Override
    public void run() {
        BMAdbService service = this.service;
        service.logEvent((this.kind == 1 ? "network.available " : "network.lost ") + this.network);
        if (!service.sharingEnabled) {
            return;
        }
        RtcStreamChannel tunnel = service.adbConnection;
        if (this.kind == 0 || tunnel == null || !tunnel.isOpen()) {
            new SessionTask(service, service.sessionId, 3).invokeSuspend();
        }
    }
}
