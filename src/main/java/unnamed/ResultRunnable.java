/*
 * Runnable that answers a ResultCallback with a value on the thread it is posted to. The kind only
 * records which task posted it (9 file transfer); every kind answers success.
 */
package unnamed;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final ResultCallback result;
    public final Object value;

    public ResultRunnable(int kind, ResultCallback result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        this.result.success(this.value);
    }
}
