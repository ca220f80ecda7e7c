/*
 * Key of the marker element that tells a context it may hold an undispatched coroutine.
 */
package unnamed;

public final class CoroutineDispatcherKey {
    public static final ContextKey KEY = new ContextKey();

    private CoroutineDispatcherKey() {
    }
}
