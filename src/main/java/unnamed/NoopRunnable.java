/*
 * A Runnable that ignores its constructor arguments and does nothing when run.
 */
package unnamed;

public final class NoopRunnable implements Runnable {
    public NoopRunnable(FontLoadState state, int action) {
    }

    @Override
    public final void run() {}
}
