/*
 * A peer-connection event for the service's executor, dropped when its connection id is no longer
 * the service's session (a stale data channel is closed). Type 5: the computer opened the data
 * channel, which becomes the service's tunnel. Type 4: a local ICE candidate, logged for the
 * signalling side. Type 3: an ICE state; FAILED or CLOSED reconnects (SessionTask kind 2).
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

import java.util.Locale;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public final class AdbTask implements Runnable {
    public final BMAdbService service;
    public final int connectionId;
    public final Object payload;
    public final int type;

    public AdbTask(BMAdbService service, int connectionId, Object payload, int type) {
        this.service = service;
        this.connectionId = connectionId;
        this.payload = payload;
        this.type = type;
    }

    @Override
    public void run() {
        BMAdbService service = this.service;
        int id = this.connectionId;
        if (service.sessionId != id || !service.sharingEnabled) {
            if (this.type == 5) {
                ((DataChannel) this.payload).close();
            }
            return;
        }
        switch (this.type) {
            case 5: {
                DataChannel dataChannel = (DataChannel) this.payload;
                RtcStreamChannel previous = service.adbConnection;
                if (previous != null) {
                    previous.close();
                    previous.channel.close();
                }
                service.logEvent("tunnel.channel " + dataChannel.label());
                service.adbConnection = new RtcStreamChannel(dataChannel, new AdbPortLookup(service), new StreamFactory(service),
                        new SessionTask(service, id, 0), new AdbCommandRunner(service, id));
                break;
            }
            case 4: {
                IceCandidate candidate = (IceCandidate) this.payload;
                service.logEvent("ice.candidate " + candidate.sdpMid + " " + candidate.sdp);
                break;
            }
            case 3:
            default: {
                PeerConnection.IceConnectionState state = (PeerConnection.IceConnectionState) this.payload;
                service.logEvent("ice." + state.name().toLowerCase(Locale.ROOT));
                if (state == PeerConnection.IceConnectionState.FAILED || state == PeerConnection.IceConnectionState.CLOSED) {
                    new SessionTask(service, id, 2).invokeSuspend();
                }
                break;
            }
        }
    }
}
