/*
 * Schedules a task on the discovery's main-looper handler after a delay. The returned Computation
 * removes the task again if it has not run yet.
 */
package unnamed;

import android.os.Handler;

public final class TimeoutScheduler {
    public final Object owner;

    public TimeoutScheduler(int kind, Object owner) {
        this.owner = owner;
    }

    public final Computation schedule(long delayMs, final Runnable task) {
        final Handler handler = ((AdbServiceDiscovery) this.owner).handler;
        handler.postDelayed(task, delayMs);
        return new Computation() {
            @Override
            public Object invoke() {
                handler.removeCallbacks(task);
                return UnitValue.INSTANCE;
            }
        };
    }
}
