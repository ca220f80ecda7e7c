/*
 * Holds the default dispatcher, which runs blocks on the common fork-join pool.
 */
package unnamed;

import java.util.concurrent.ForkJoinPool;

public final class DefaultDispatcherHolder {
    public static final CoroutineDispatcher instance = new ExecutorCoroutineDispatcher(ForkJoinPool.commonPool());

    private DefaultDispatcherHolder() {
    }
}
