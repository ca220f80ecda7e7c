/*
 * Stand-in for org.webrtc.PeerConnection (the WebRTC stack): its Observer, the state enums and the
 * members the app uses. No media or ICE runs here; the stand-in's remoteDataChannel and setIceState let
 * a test play the remote computer and the ICE agent, and each reaches the observer as WebRTC would.
 */
package org.webrtc;

import java.util.List;

public class PeerConnection {

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_LOCAL_PRANSWER,
        HAVE_REMOTE_OFFER,
        HAVE_REMOTE_PRANSWER,
        CLOSED
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onDataChannel(DataChannel dataChannel);
    }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    private final Observer observer;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean closed;
    private int nextChannelId;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        setIceState(IceConnectionState.CLOSED);
    }

    // ---- stand-in entry points (the remote computer and the ICE agent) ----

    /** The remote computer opens a data channel; the observer gets it, still CONNECTING. */
    public DataChannel remoteDataChannel(String label) {
        DataChannel channel;
        synchronized (this) {
            if (closed) {
                throw new IllegalStateException("PeerConnection is closed");
            }
            channel = new DataChannel(label, nextChannelId++);
        }
        observer.onDataChannel(channel);
        return channel;
    }

    /** The ICE agent reports a new connection state. */
    public void setIceState(IceConnectionState state) {
        synchronized (this) {
            if (iceState == state) {
                return;
            }
            iceState = state;
        }
        observer.onIceConnectionChange(state);
    }
}
