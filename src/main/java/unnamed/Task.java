/*
 * A unit of work for a TaskConfig queue (a renamed fragment of OkHttp's task runner). execute()
 * returns the delay in nanoseconds before it should run again, or -1 to run once.
 */
package unnamed;

public abstract class Task {
    public final String name;
    /** The queue this task belongs to; a task stays in the first queue it is scheduled on. */
    public TaskConfig queue;
    /** When the task is due, on the System.nanoTime() clock; -1 while it is not scheduled. */
    public long nextExecuteNanoTime = -1L;

    public Task(String name, boolean cancelable) {
        this.name = name;
    }

    public abstract long execute();

    final void initQueue(TaskConfig queue) {
        if (this.queue == queue) {
            return;
        }
        if (this.queue != null) {
            throw new IllegalStateException("task is in multiple queues");
        }
        this.queue = queue;
    }

    @Override
    public String toString() {
        return name;
    }
}
