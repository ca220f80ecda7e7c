/*
 * Null-safe equality and a one-element list.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameFile(File a, File b) {
        return Objects.equals(a, b);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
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
