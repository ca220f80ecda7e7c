/*
 * Throws IllegalArgumentException with the given message.
 */
package unnamed;

public final class ThrowHelper {
    private ThrowHelper() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
