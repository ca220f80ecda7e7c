/*
 * Stand-in for org.webrtc.VideoFileRenderer (the WebRTC stack): writes each I420 frame's Y, U and
 * V planes to an output stream. The static d is the library's write-frame lambda body, which also
 * releases the buffer and the frame.
 */
package org.webrtc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class VideoFileRenderer {
    private final OutputStream output;
    public int frameCount;

    public VideoFileRenderer(OutputStream output) {
        this.output = output;
    }

    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        try {
            int width = buffer.getWidth();
            int height = buffer.getHeight();
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            renderer.writePlane(buffer.getDataY(), buffer.getStrideY(), width, height);
            renderer.writePlane(buffer.getDataU(), buffer.getStrideU(), chromaWidth, chromaHeight);
            renderer.writePlane(buffer.getDataV(), buffer.getStrideV(), chromaWidth, chromaHeight);
            renderer.frameCount++;
        } catch (IOException e) {
            throw new RuntimeException("Error writing video to disk", e);
        } finally {
            buffer.release();
            frame.release();
        }
    }

    private void writePlane(ByteBuffer plane, int stride, int width, int height) throws IOException {
        ByteBuffer source = plane.duplicate();
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            source.position(y * stride);
            source.get(row, 0, width);
            output.write(row);
        }
    }
}
