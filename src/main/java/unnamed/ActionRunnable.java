/*
 * Runs one deferred action on a DeferredTask chosen by kind: kind 0 completes it with false and
 * any other kind cancels it, so one class serves both callbacks.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final DeferredTask target;

    public ActionRunnable(DeferredTask deferredTask, int kind) {
        this.kind = kind;
        this.target = deferredTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.complete(false);
                break;
            default:
                this.target.cancel();
                break;
        }
    }
}
