/*
 * Runnable that answers a ResultCallback with a value on the thread it is posted to. The kind only
 * names the task that posted it (9 file transfer); every kind answers success.
 */
package unnamed;

public final class ResultRunnable implements Runnable {
    public final ResultCallback result;
    public final Object value;

    public ResultRunnable(int kind, ResultCallback result, Object value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        this.result.success(this.value);
    }
}
