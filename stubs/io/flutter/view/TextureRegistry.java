/*
 * Stand-in for Flutter's io.flutter.view.TextureRegistry: the engine's registry of external
 * textures. Only the surface-producer part the app uses is here. A SurfaceProducer owns one
 * android.view.Surface whose frames Flutter shows as the texture with the producer's id; its
 * Callback hears when the engine takes the surface away (cleanup) and gives it back (available).
 */
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {

    interface SurfaceProducer {
        /** The texture id Dart shows this producer's frames under; unique per registry. */
        long id();

        void setSize(int width, int height);

        /** The surface to render into; after a cleanup a later call gives a new, valid surface. */
        Surface getSurface();

        void setCallback(Callback callback);

        /** Unregisters the texture and releases its surface; the producer is unusable after it. */
        void release();

        /**
         * Flutter's SurfaceProducer.Callback. The app's unnamed.SurfaceCallback is this interface
         * under its renamed name, so its two methods are the callback's.
         */
        interface Callback extends unnamed.SurfaceCallback {
        }
    }
}
