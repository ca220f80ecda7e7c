/*
 * A dispatcher that runs the blocks of a TaskQueue, a worker at a time.
 */
package unnamed;

public interface QueueDispatcher {
    boolean isDispatchNeeded(TaskQueue queue);

    void dispatch(TaskQueue queue, Runnable worker);
}
