/*
 * Single-slot delayed runner for one AdbServiceTask on the service's executor. Each schedule call
 * takes a new id, so only the last scheduled run within the delay fires (SessionTask kind 4 checks
 * the id, clears pending and runs the task).
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

public final class SessionHolder {
    public final BMAdbService service;
    public final AdbServiceTask task;
    public int id;
    public SessionTask pending;

    public SessionHolder(BMAdbService service, AdbServiceTask task) {
        this.service = service;
        this.task = task;
    }

    /**
     * Must run on the service's executor, which also runs the pending task.
     */
    public void schedule(long delayMs) {
        this.id++;
        SessionTask next = new SessionTask(this.id, this);
        this.pending = next;
        this.service.runDelayed(next, delayMs);
    }
}
