/*
 * Stand-in for the surface half of Flutter's FlutterSurfaceView (its RenderSurface connection to
 * the renderer): hears the SurfaceHolder events that SurfaceHolderCallback forwards.
 */
package unnamed;

import android.view.SurfaceHolder;

public interface SurfaceListener {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);
}
