/*
 * Runs the callable on the calling thread, then posts a TaskRunnable carrying the callback and
 * result to the handler. Any exception from the callable becomes a null result.
 */
package unnamed;

import android.os.Handler;

public final class CallableRunnable implements Runnable {
    public Handler handler;
    public ResultCallable callable;
    public ValueConsumer callback;

    @Override
    public final void run() {
        java.lang.Object result;
        try {
            result = this.callable.call();
        } catch (Exception unused) {
            result = null;
        }

        this.handler.post(new TaskRunnable(3, this.callback, result));
    }
}
