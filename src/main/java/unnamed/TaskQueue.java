/*
 * The pending blocks of a QueueDispatcher, taken in FIFO order by its workers.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskQueue {
    public final QueueDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public TaskQueue(QueueDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The next pending block, or null when the queue is empty. */
    public Runnable pollNextTask() {
        return tasks.poll();
    }
}
