/*
 * Stand-in for org.webrtc.VideoSink (the WebRTC stack): receives video frames.
 */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
