/*
 * Stand-in for Flutter's io.flutter.embedding.engine.renderer.FlutterRenderer, with the members the
 * app calls: createSurfaceProducer (the lifecycle constant given as an int) and
 * addIsDisplayingFlutterUiListener (a listener for the first displayed frame). The registry keeps
 * its live producers, and onTrimMemory / onResume play the engine taking every producer's surface
 * away in the background and giving it back, as Flutter does with ImageReader-backed producers.
 */
package io.flutter.embedding.engine.renderer;

import android.content.ComponentCallbacks2;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.List;

public class FlutterRenderer implements TextureRegistry {
    /**
     * The lifecycle constant createSurfaceProducer treats as "reset in background": surfaces go on
     * trim memory.
     */
    public static final int LIFECYCLE_RESET_IN_BACKGROUND = 2;

    public final FlutterJNI flutterJNI = new FlutterJNI();
    /** Live producers in creation order; a released producer leaves this list. */
    public final List<SurfaceTextureSurfaceProducer> producers = new ArrayList<>();
    private final List<FlutterUiDisplayListener> displayListeners = new ArrayList<>();
    private long nextTextureId;

    /** A new producer with the next texture id. */
    public TextureRegistry.SurfaceProducer createSurfaceProducer(int lifecycle) {
        synchronized (this) {
            SurfaceTextureSurfaceProducer producer =
                    new SurfaceTextureSurfaceProducer(this, nextTextureId++, lifecycle == LIFECYCLE_RESET_IN_BACKGROUND);
            producers.add(producer);
            return producer;
        }
    }

    /** The stand-in engine shows no frames, so no listener is told yet. */
    public synchronized void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        displayListeners.add(listener);
    }

    /** removeIsDisplayingFlutterUiListener. */
    public synchronized void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        displayListeners.remove(listener);
    }

    /** From TRIM_MEMORY_BACKGROUND up, producers that reset in background lose their surface. */
    public void onTrimMemory(int level) {
        if (level < ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            return;
        }
        for (SurfaceTextureSurfaceProducer producer : snapshot()) {
            if (producer.resetInBackground) {
                producer.cleanup();
            }
        }
    }

    /** Back in the foreground, every producer whose surface was taken gets one again. */
    public void onResume() {
        for (SurfaceTextureSurfaceProducer producer : snapshot()) {
            producer.restore();
        }
    }

    synchronized void unregister(SurfaceTextureSurfaceProducer producer) {
        producers.remove(producer);
    }

    private synchronized List<SurfaceTextureSurfaceProducer> snapshot() {
        return new ArrayList<>(producers);
    }
}
