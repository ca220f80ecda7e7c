/*
 * Throw helpers for failed requirements (IllegalArgumentException) and failed state checks
 * (IllegalStateException). Every method throws.
 */
package unnamed;

public final class Failures {
    private Failures() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
