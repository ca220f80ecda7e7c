/*
 * Runnable that answers a ResultCallback with a value on the thread it is posted to. The kind only
 * names the task that posted it (0 history, 1 device security, 2 video); every kind answers
 * success.
 */
package unnamed;

public final class SuccessPost implements Runnable {
    public final ResultCallback result;
    public final Object value;

    public SuccessPost(ResultCallback result, Object value, int kind) {
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        this.result.success(this.value);
    }
}
