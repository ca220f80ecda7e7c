/*
 * Lifecycle events, each mapping through getTargetState to the state reached once the event has
 * happened.
 */
package unnamed;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    public static final Companion Companion = new Companion();

    public final LifecycleState getTargetState() {
        switch (this) {
            // Events meet in pairs: ON_CREATE and ON_STOP both lead to CREATED, and ON_START and
            // ON_PAUSE both lead to STARTED, whether moving up or down.
            case ON_CREATE:
            case ON_STOP:
                return LifecycleState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return LifecycleState.STARTED;
            case ON_RESUME:
                return LifecycleState.RESUMED;
            case ON_DESTROY:
                return LifecycleState.DESTROYED;
            default:
                // ON_ANY has no target state, so it logs and returns null, and callers must handle
                // null.
                Logger2.error(this, " has no target state");
                return null;
        }
    }
}
