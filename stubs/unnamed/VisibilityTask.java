/*
 * Stand-in for FlutterSurfaceView's first-frame listener. Variant 1 (below API 26, where the view
 * starts transparent) makes the surface view opaque once Flutter shows a frame; variant 0 leaves
 * it as it is.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public final class VisibilityTask implements FlutterUiDisplayListener {
    public final SurfaceHolderCallback owner;
    public final int variant;

    public VisibilityTask(SurfaceHolderCallback owner, int variant) {
        this.owner = owner;
        this.variant = variant;
    }

    @Override
    public void onFlutterUiDisplayed() {
        if (variant == 1) {
            owner.surfaceView.setAlpha(1.0F);
        }
    }
}
