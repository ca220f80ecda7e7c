/*
 * Runs the Tasks of its TaskConfig queues on a thread pool (a renamed fragment of OkHttp's
 * TaskRunner). A queue runs one task at a time; different queues run in parallel. Worker threads
 * run DispatchTask's default loop, taking due tasks from nextTask() under this object's monitor and
 * waiting there until the next one is due; a worker ends when no queue has work left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContextHolder {
    public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(ContextHolder.class.getName());

    public final Backend backend;
    private final List<TaskConfig> readyQueues = new ArrayList<>();
    private final List<TaskConfig> busyQueues = new ArrayList<>();
    private int idleRunners;

    public ContextHolder(Backend backend) {
        this.backend = backend;
    }

    /** Called with the monitor held when a queue's first task changed or the queue stopped. */
    void kickCoordinator(TaskConfig queue) {
        if (queue.activeTask == null) {
            if (queue.futureTasks.isEmpty()) {
                readyQueues.remove(queue);
            } else if (!readyQueues.contains(queue)) {
                readyQueues.add(queue);
            }
        }
        if (idleRunners > 0) {
            notifyAll();
        } else if (!readyQueues.isEmpty()) {
            startRunner();
        }
    }

    /**
     * The next due task, marking its queue busy; waits (the caller holds the monitor) until one is
     * due. Null when no queue has a task, which ends the calling worker.
     */
    public Task nextTask() {
        while (true) {
            if (readyQueues.isEmpty()) {
                return null;
            }
            long now = System.nanoTime();
            long wait = Long.MAX_VALUE;
            for (TaskConfig queue : readyQueues) {
                Task task = queue.futureTasks.get(0);
                long due = task.nextExecuteNanoTime - now;
                if (due <= 0L) {
                    queue.futureTasks.remove(0);
                    queue.activeTask = task;
                    task.nextExecuteNanoTime = -1L;
                    readyQueues.remove(queue);
                    busyQueues.add(queue);
                    // Other due queues get a runner of their own.
                    if (!readyQueues.isEmpty() && idleRunners == 0) {
                        startRunner();
                    }
                    return task;
                }
                wait = Math.min(wait, due);
            }
            idleRunners++;
            try {
                wait(wait / 1000000L, (int) (wait % 1000000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                idleRunners--;
            }
        }
    }

    /** Runs task on the current thread, then reschedules it when it asks to run again. */
    public static void runTask(ContextHolder holder, Task task) {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(task.name);
        long delayNanos = -1L;
        try {
            delayNanos = task.execute();
        } finally {
            synchronized (holder) {
                holder.afterRun(task, delayNanos);
            }
            thread.setName(oldName);
        }
    }

    private void afterRun(Task task, long delayNanos) {
        TaskConfig queue = task.queue;
        queue.activeTask = null;
        busyQueues.remove(queue);
        if (delayNanos != -1L && !queue.shutdown) {
            queue.scheduleAndDecide(task, delayNanos);
        }
        kickCoordinator(queue);
    }

    private void startRunner() {
        backend.executor.execute(new DispatchTask(2, this));
    }

    /** The thread pool the runners work on. */
    public static final class Backend {
        public final ThreadPoolExecutor executor;

        public Backend(String threadName) {
            this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, threadName);
                thread.setDaemon(true);
                return thread;
            });
        }
    }
}
