/*
 * An ordered queue of Tasks run one at a time by a ContextHolder (a renamed fragment of OkHttp's
 * TaskQueue). Tasks are kept sorted by due time; scheduling a task that is already waiting moves
 * it. All state is guarded by the runner's monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TaskConfig {
    public final ContextHolder taskRunner;
    public final String name;
    public Task activeTask;
    public final List<Task> futureTasks = new ArrayList<>();
    public boolean shutdown;

    public TaskConfig(ContextHolder taskRunner, String name) {
        this.taskRunner = taskRunner;
        this.name = name;
    }

    /** Runs task after delayNanos; ignored once the queue is shut down. */
    public void schedule(Task task, long delayNanos) {
        synchronized (taskRunner) {
            if (shutdown) {
                if (ContextHolder.logger.isLoggable(java.util.logging.Level.FINE)) {
                    Logger.log(task, this, "schedule canceled (queue is shutdown)");
                }
                return;
            }
            if (scheduleAndDecide(task, delayNanos)) {
                taskRunner.kickCoordinator(this);
            }
        }
    }

    /** Stops the queue: cancelable tasks still waiting are dropped, the others still run. */
    public void shutdown() {
        synchronized (taskRunner) {
            shutdown = true;
            futureTasks.removeIf(task -> task.cancelable);
            taskRunner.kickCoordinator(this);
        }
    }

    /** Inserts task by due time; true when it became the queue's first task. */
    boolean scheduleAndDecide(Task task, long delayNanos) {
        task.initQueue(this);
        long executeNanoTime = System.nanoTime() + delayNanos;
        int existing = futureTasks.indexOf(task);
        if (existing != -1) {
            if (task.nextExecuteNanoTime <= executeNanoTime) {
                return false;
            }
            futureTasks.remove(existing);
        }
        task.nextExecuteNanoTime = executeNanoTime;
        int index = 0;
        while (index < futureTasks.size() && futureTasks.get(index).nextExecuteNanoTime - executeNanoTime <= 0) {
            index++;
        }
        futureTasks.add(index, task);
        return index == 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
