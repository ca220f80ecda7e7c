/*
 * Observes each lifecycle event of its owner.
 */
package unnamed;

/**
 * Each callback is passed the owner the event belongs to, so an observer need not hold a reference
 * to it.
 */
public interface FullLifecycleObserver extends LifecycleObserver {
    void onCreate(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);
}
