/*
 * Stand-in for FlutterSurfaceView's redraw request: kind 3 asks the owner's surface view to be
 * drawn again; other kinds do nothing.
 */
package unnamed;

public final class RedrawTask implements Runnable {
    public final int kind;
    public final SurfaceHolderCallback owner;

    public RedrawTask(int kind, SurfaceHolderCallback owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 3 && owner.surfaceView != null) {
            owner.surfaceView.postInvalidate();
        }
    }
}
