/*
 * Thrown when an int index counter overflows while iterating.
 */
package unnamed;

public final class ListChecks {
    private ListChecks() {
    }

    public static void indexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
