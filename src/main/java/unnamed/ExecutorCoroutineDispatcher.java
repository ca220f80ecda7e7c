/*
 * Turns a plain Executor into a coroutine dispatcher that also supports delays. Equality and hash
 * code use the executor's identity, so two dispatchers over the same executor compare equal.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorCoroutineDispatcher extends CoroutineDispatcher implements Delay {
    public final Executor executor;

    public ExecutorCoroutineDispatcher(Executor executor) {
        this.executor = executor;
        // With this policy, a cancelled scheduled task leaves the queue at once instead of staying
        // there until its delay expires.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor).setRemoveOnCancelPolicy(true);
        }
    }

    @Override
    public final void close() {
        ExecutorService executorService;
        Executor executor = this.executor;
        // Only an ExecutorService can be shut down; a plain Executor is left as it is.
        if (executor instanceof ExecutorService) {
            executorService = (ExecutorService) executor;
        } else {
            executorService = null;
        }
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            Job job = (Job) coroutineContext.get(Base64Factory.JOB_KEY);
            if (job != null) {
                job.cancel(cancellationException);
            }
            CoroutineDispatcher dispatcher = DefaultDispatcherHolder.instance;
            DefaultDispatcherHolder.instance.dispatch(coroutineContext, runnable);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ExecutorCoroutineDispatcher) {
            if (((ExecutorCoroutineDispatcher) obj).executor == this.executor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }
}
