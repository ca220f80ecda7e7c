/*
 * Small task whose kind field selects an action when invokeSuspend runs. Kind 0 queues a kind-1
 * copy of itself on the service's executor. Kinds 1 to 3 call scheduleReconnect only if the
 * service's sessionId still equals the captured id, so a task from a changed session does nothing.
 * Kind 4, set by the SessionHolder constructor, clears the holder's pending field and runs its
 * task when the ids match. Every path returns UnitValue.INSTANCE.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

public final class SessionTask implements BackgroundTask {
    // Selects which action invokeSuspend() performs.
    public final int kind;
    public final Object target;
    public final int id;

    /**
     * The service becomes target, so one class serves kinds 0 to 3.
     */
    public SessionTask(BMAdbService service, int id, int kind) {
        this.kind = kind;
        this.id = id;
        this.target = service;
    }

    public SessionTask(int id, SessionHolder sessionHolder) {
        this.kind = 4;
        this.id = id;
        this.target = sessionHolder;
    }

    @Override
    public final Object invokeSuspend() {
        UnitValue coroutineState = UnitValue.INSTANCE;
        final Object target = this.target;
        final int id = this.id;
        switch (this.kind) {
            case 0:
                final BMAdbService service = (BMAdbService) target;
                // Passes the same session id on, so the session check happens when the executor
                // runs the new task, not now.
                SessionTask task = new SessionTask(service, id, 1);
                service.runOnExecutor(task);
                break;
            case 1:
                // Skips the reconnect if the service's session has changed since this task was
                // created.
                if (((BMAdbService) target).sessionId == id) {
                    ((BMAdbService) target).scheduleReconnect("transport.failed");
                }
                break;
            case 2:
                if (((BMAdbService) target).sessionId == id) {
                    ((BMAdbService) target).scheduleReconnect("transport.failed");
                }
                break;
            case 3:
                if (((BMAdbService) target).sessionId == id) {
                    ((BMAdbService) target).scheduleReconnect("transport.failed");
                }
                break;

            // Any kind outside 0 to 3 takes this branch and casts target to SessionHolder.
            case 4:
            default:
                final SessionHolder holder = (SessionHolder) target;
                if (id != holder.id) {
                    break;
                }

                holder.pending = null;
                ((AdbServiceTask) holder.task).run();

                break;
        }
        return coroutineState;
    }
}
