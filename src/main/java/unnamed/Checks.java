/*
 * Throw helpers for check (IllegalStateException) and require (IllegalArgumentException)
 * failures. Every method throws.
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    public static void checkFailed(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void requireFailed(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
