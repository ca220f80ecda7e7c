/*
 * Runs a coroutine's blocks on some thread or executor.
 */
package unnamed;

public abstract class CoroutineDispatcher {
    public abstract void dispatch(CoroutineContext context, Runnable block);

    public abstract void close();
}
