/*
 * Null-safe equality, and the per-thread coroutine context hooks.
 */
package unnamed;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Marks a context with no per-thread state to switch. */
    public static final Object NO_THREAD_ELEMENTS = new Object();

    /**
     * Switches the thread to the context's per-thread state and returns the state to restore. No
     * element in the tree keeps per-thread state, so there is never anything to switch.
     */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
    }
}
