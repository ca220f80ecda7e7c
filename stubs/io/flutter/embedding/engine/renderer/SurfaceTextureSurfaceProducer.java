/*
 * Stand-in for Flutter's SurfaceProducer backed by a SurfaceTexture (FlutterRenderer's
 * SurfaceTextureSurfaceProducer): one texture id, a real android.view.Surface over a
 * SurfaceTexture, a size, and the callback. cleanup() tells the callback first and then releases
 * the surface, as the engine does; restore() makes getSurface() valid again and tells the callback.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

public final class SurfaceTextureSurfaceProducer implements TextureRegistry.SurfaceProducer {
    private final FlutterRenderer registry;
    private final long id;
    final boolean resetInBackground;
    private int width = 1;
    private int height = 1;
    private SurfaceTexture texture;
    private Surface surface;
    private Callback callback;
    private boolean cleanedUp;
    private boolean released;

    SurfaceTextureSurfaceProducer(FlutterRenderer registry, long id, boolean resetInBackground) {
        this.registry = registry;
        this.id = id;
        this.resetInBackground = resetInBackground;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public synchronized void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        if (texture != null) {
            texture.setDefaultBufferSize(this.width, this.height);
        }
    }

    @Override
    public synchronized Surface getSurface() {
        if (released) {
            throw new IllegalStateException("SurfaceProducer " + id + " is released");
        }
        if (surface == null || !surface.isValid()) {
            texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(width, height);
            surface = new Surface(texture);
        }
        return surface;
    }

    @Override
    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    /** The engine takes the surface away: the callback hears it while the surface is still valid. */
    public void cleanup() {
        Callback current;
        synchronized (this) {
            if (released || cleanedUp) {
                return;
            }
            cleanedUp = true;
            current = callback;
        }
        if (current != null) {
            current.onSurfaceCleanup();
        }
        synchronized (this) {
            releaseSurface();
        }
    }

    /** The engine gives the surface back after a cleanup. */
    public void restore() {
        Callback current;
        synchronized (this) {
            if (released || !cleanedUp) {
                return;
            }
            cleanedUp = false;
            current = callback;
        }
        if (current != null) {
            current.onSurfaceAvailable();
        }
    }

    @Override
    public void release() {
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            callback = null;
            releaseSurface();
        }
        registry.unregister(this);
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
