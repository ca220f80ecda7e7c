/*
 * Stand-in for FlutterSurfaceView's asynchronous-redraw listener: once the renderer shows a Flutter
 * frame it runs the SurfaceHolder's drawingFinished callback and unregisters itself.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public final class RedrawCompletion implements FlutterUiDisplayListener {
    public final SurfaceHolderCallback owner;
    public final Runnable drawingFinished;

    public RedrawCompletion(SurfaceHolderCallback owner, Runnable drawingFinished) {
        this.owner = owner;
        this.drawingFinished = drawingFinished;
    }

    @Override
    public void onFlutterUiDisplayed() {
        drawingFinished.run();
        if (owner.renderer != null) {
            owner.renderer.removeIsDisplayingFlutterUiListener(this);
        }
    }
}
