/*
 * Continuation whose _decision field settles a race between the result arriving and the caller
 * suspending. The value 0 means undecided, 1 means the caller has suspended, and 2 means the
 * result came first. afterCompletion simply routes to afterResume.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class SafeContinuation extends ContinuationImpl {
  public static final AtomicIntegerFieldUpdater DECISION_UPDATER =
      AtomicIntegerFieldUpdater.newUpdater(SafeContinuation.class, "_decision$volatile");

  public SafeContinuation(CoroutineContext context, ContinuationBase completion) {
    super(context, completion);
  }

  private volatile int _decision$volatile;

  @Override
  public final void afterCompletion(Object lastResult) {
    afterResume(lastResult);
  }

  // Marks the result as ready unless the caller has already suspended; then it resumes the caller.
  @Override
  public final void afterResume(Object lastResult) {
    int decision;
    do {
      decision = DECISION_UPDATER.get(this);
      // Only 0 is replaced here, by 2, and the CAS retries if another thread wrote in between.
      // State 1 resumes the intercepted completion directly. Any other nonzero value means a
      // second result, which is only logged.
      if (decision != 0) {
        if (decision == 1) {
          CloseUtils.resumeDirect(
              CoroutineSingletons.intercepted(completion), TraceLog.wrapResult(lastResult));
          return;
        }
        Logger2.warn("Already resumed");
        return;
      }
    } while (!DECISION_UPDATER.compareAndSet(this, 0, 2));
  }
}
