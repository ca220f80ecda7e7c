/*
 * Stand-in for org.webrtc.VideoFrame (the WebRTC stack): a frame over a reference-counted buffer,
 * and the I420 buffer interface.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        void release();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    private final Buffer buffer;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        // Rotation and timestamp are only checked, never stored, unlike WebRTC's VideoFrame, which
        // keeps both.
        this.buffer = buffer;
    }

    public void release() {
        buffer.release();
    }
}
