/*
 * Completes a coroutine that was started on behalf of a thread which may be parked waiting for it,
 * and holds that thread and its event loop.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ParkingCallback extends CoroutineBase {
    public final Thread thread;
    public final EventLoopHandle eventLoop;

    public ParkingCallback(CoroutineContext coroutineContext, Thread thread, EventLoopHandle eventLoop) {
        super(coroutineContext, true);
        this.thread = thread;
        this.eventLoop = eventLoop;
    }

    @Override // unnamed.CoroutineBase
    public final void afterCompletion(Object obj) {
        Thread currentThread = Thread.currentThread();
        Thread thread = this.thread;
        if (ObjectUtils.areEqual(currentThread, thread)) {
            return;
        }
        LockSupport.unpark(thread);
    }
}
