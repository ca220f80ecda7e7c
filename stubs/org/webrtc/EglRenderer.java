/*
 * Stand-in for org.webrtc.EglRenderer (the WebRTC stack): keeps its frame and render listeners.
 * The statics f and b are the library's listener-removal lambda bodies, run on the render thread
 * with a latch the caller waits on.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {

    public interface FrameListener {
    }

    public interface RenderListener {
    }

    public final CopyOnWriteArrayList<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<RenderListener> renderListeners = new CopyOnWriteArrayList<>();

    public static void f(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
        renderer.frameListeners.remove(listener);
    }

    public static void b(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        latch.countDown();
        renderer.renderListeners.remove(listener);
    }
}
