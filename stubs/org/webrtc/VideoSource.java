/*
 * Stand-in for org.webrtc.VideoSource (the WebRTC stack): passes captured frames to its sinks.
 * The static b is the library's frame-forwarding lambda body.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();

    public VideoSource() {
    }

    public void onFrameCaptured(VideoFrame frame) {
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    public static void b(VideoSource source, VideoFrame frame) {
        source.onFrameCaptured(frame);
    }
}
