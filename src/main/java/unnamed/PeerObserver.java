/*
 * WebRTC peer-connection observer for a single connection id. It forwards only data-channel,
 * ICE-candidate and ICE-connection-state events to the service. Each event is wrapped in an
 * AdbTask with its own type code (5, 4 and 3) and handed to the service's runOnExecutor instead of
 * being handled inside the callback. The other callbacks only check their argument for null or do
 * nothing.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public final class PeerObserver implements PeerConnection.Observer {
    public final BMAdbService service;
    public final int connectionId;

    public PeerObserver(final BMAdbService service, final int connectionId) {
        this.service = service;
        this.connectionId = connectionId;
    }

    public final void onAddStream(final MediaStream mediaStream) {
        // getClass throws NullPointerException on a null argument, and that check is the only
        // effect of these otherwise empty handlers.
        mediaStream.getClass();
    }

    public final void onDataChannel(final DataChannel dataChannel) {
        dataChannel.getClass();
        final BMAdbService service = this.service;
        // The connection id travels with the event so the service can match the data channel to
        // the peer that produced it.
        service.runOnExecutor(new AdbTask(service, this.connectionId, dataChannel, 5));
    }

    public final void onIceCandidate(final IceCandidate iceCandidate) {
        iceCandidate.getClass();
        final BMAdbService service = this.service;
        service.runOnExecutor(new AdbTask(service, this.connectionId, iceCandidate, 4));
    }

    public final void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        candidates.getClass();
    }

    public final void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
        iceConnectionState.getClass();
        final BMAdbService service = this.service;
        // The state object is passed through unchanged; whatever the state means is left to the
        // code that handles type 3.
        service.runOnExecutor(new AdbTask(service, this.connectionId, iceConnectionState, 3));
    }

    public final void onIceConnectionReceivingChange(final boolean b) {
    }

    public final void onIceGatheringChange(final PeerConnection.IceGatheringState iceGatheringState) {
        iceGatheringState.getClass();
    }

    public final void onRemoveStream(final MediaStream mediaStream) {
        mediaStream.getClass();
    }

    public final void onRenegotiationNeeded() {
    }

    public final void onSignalingChange(final PeerConnection.SignalingState signalingState) {
        signalingState.getClass();
    }
}
