/*
 * Holds the one scheduled resolve timeout of a discovery. token counts the timeouts handed out;
 * release unschedules the current one and moves the token on, so a timeout task that
 * still fires carries an old token and does nothing.
 */
package unnamed;

public final class MultiKindHolder {
    public final Object scheduler;
    public int token;
    // Unschedules the pending timeout; null when none is pending.
    public Computation cancel;

    public MultiKindHolder(Object scheduler) {
        this.scheduler = scheduler;
    }

    public final void release() {
        this.token++;
        Computation pending = this.cancel;
        this.cancel = null;
        if (pending != null) {
            pending.invoke();
        }
    }
}
