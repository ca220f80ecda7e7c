/*
 * Logging and exception helpers of the library fragments: task-runner log lines and durations (as
 * OkHttp's TaskLogger formats them) and the last-resort handler for a coroutine's uncaught
 * exception.
 */
package unnamed;

public final class Logger {
    private Logger() {
    }

    /** Logs at FINE: the queue's name, the message padded to 22 characters, then the task. */
    public static void log(Task task, TaskConfig queue, String message) {
        ContextHolder.logger.fine(queue.name + " " + String.format("%-22s", message) + ": " + task.name);
    }

    /** A duration in nanoseconds, rounded to whole µs, ms or s, right-aligned in 6 characters. */
    public static String formatDuration(long nanos) {
        String text;
        if (nanos <= -999500000L) {
            text = (nanos - 500000000L) / 1000000000L + " s ";
        } else if (nanos <= -999500L) {
            text = (nanos - 500000L) / 1000000L + " ms";
        } else if (nanos <= 0L) {
            text = (nanos - 500L) / 1000L + " \u00b5s";
        } else if (nanos < 999500L) {
            text = (nanos + 500L) / 1000L + " \u00b5s";
        } else if (nanos < 999500000L) {
            text = (nanos + 500000L) / 1000000L + " ms";
        } else {
            text = (nanos + 500000000L) / 1000000000L + " s ";
        }
        return String.format("%6s", text);
    }

    /** An exception no coroutine handled goes to the current thread's uncaught-exception handler. */
    public static void handleException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }
}
