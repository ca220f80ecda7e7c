/*
 * Delivers lifecycle events to a singly linked chain of FullLifecycleObserver receivers. Each node
 * calls its own receiver first and then recurses into next, so receivers are called in chain
 * order.
 */
package unnamed;

public final class LifecycleObserverChain implements LifecycleObserver {
    public final FullLifecycleObserver receiver;
    public final LifecycleObserverChain next;

    public LifecycleObserverChain(FullLifecycleObserver fullLifecycleObserver, LifecycleObserverChain lifecycleObserverChain) {
        fullLifecycleObserver.getClass();
        this.receiver = fullLifecycleObserver;
        this.next = lifecycleObserverChain;
    }

    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        // Ordinals 0 to 5 map to create, start, resume, pause, stop and destroy. Ordinal 6, the
        // any-event, raises Failures.illegalArgument and returns without reaching later nodes. An
        // ordinal beyond 6 calls no receiver but is still passed on to next.
        int ordinal = lifecycleEvent.ordinal();
        FullLifecycleObserver fullLifecycleObserver = this.receiver;
        switch (ordinal) {
            case 0:
                fullLifecycleObserver.onCreate(lifecycleOwner);
                break;
            case 1:
                fullLifecycleObserver.onStart(lifecycleOwner);
                break;
            case 2:
                fullLifecycleObserver.onResume(lifecycleOwner);
                break;
            case 3:
                fullLifecycleObserver.onPause(lifecycleOwner);
                break;
            case 4:
                fullLifecycleObserver.onStop(lifecycleOwner);
                break;
            case 5:
                fullLifecycleObserver.onDestroy(lifecycleOwner);
                break;
            case 6:
                Failures.illegalArgument("ON_ANY must not been send by anybody");
                return;
        }
        LifecycleObserverChain lifecycleObserverChain = this.next;
        if (lifecycleObserverChain != null) {
            lifecycleObserverChain.onStateChanged(lifecycleOwner, lifecycleEvent);
        }
    }
}
