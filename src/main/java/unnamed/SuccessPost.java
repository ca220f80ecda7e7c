/*
 * Runnable that answers a ResultCallback with a value on the thread it is posted to. The kind only
 * records which task posted it (0 history, 1 device security); every kind answers success.
 */
package unnamed;

public final class SuccessPost implements Runnable {
    public final ResultCallback result;
    public final Object value;
    public final int kind;

    public SuccessPost(ResultCallback result, Object value, int kind) {
        this.result = result;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.result.success(this.value);
    }
}
