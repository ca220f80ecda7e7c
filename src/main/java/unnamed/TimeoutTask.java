/*
 * Runs the timeout action of one resolve attempt, but only while the holder still carries the
 * token the attempt was given, that is, while the timeout was not released in between.
 */
package unnamed;

public final class TimeoutTask implements Runnable {
    public final int token;
    public final MultiKindHolder holder;
    public final Runnable action;

    public TimeoutTask(int token, MultiKindHolder holder, Runnable action) {
        this.token = token;
        this.holder = holder;
        this.action = action;
    }

    @Override
    public final void run() {
        if (this.holder.token == this.token) {
            this.holder.cancel = null;
            this.action.run();
        }
    }
}
