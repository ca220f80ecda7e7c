/*
 * Stand-in for org.webrtc.PeerConnectionFactory (the WebRTC stack): creates stand-in
 * PeerConnections that report to the given observer.
 */
package org.webrtc;

public class PeerConnectionFactory {
    private boolean disposed;

    public PeerConnectionFactory() {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed");
        }
        return new PeerConnection(configuration, observer);
    }

    public void dispose() {
        disposed = true;
    }
}
