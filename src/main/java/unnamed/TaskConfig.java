/*
 * An ordered queue of Tasks run one at a time by a ContextHolder (a renamed fragment of OkHttp's
 * TaskQueue). Tasks are kept sorted by due time; scheduling a task that is already waiting moves
 * it. All state is guarded by the runner's monitor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TaskConfig {
    public final String name;
    public Task activeTask;
    public final List<Task> futureTasks = new ArrayList<>();
    public boolean shutdown;

    public TaskConfig(ContextHolder taskRunner, String name) {
        this.name = name;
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
