/*
 * Stand-in for org.webrtc.VideoSource (the WebRTC stack): passes captured frames to its sinks.
 * The static b is the library's frame-forwarding lambda body.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private boolean disposed;

    public VideoSource() {
    }

    public void addSink(VideoSink sink) {
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public void onFrameCaptured(VideoFrame frame) {
        if (disposed) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    public void dispose() {
        disposed = true;
        sinks.clear();
    }

    public static void b(VideoSource source, VideoFrame frame) {
        source.onFrameCaptured(frame);
    }
}
