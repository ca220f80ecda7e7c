/*
 * String building helpers.
 */
package unnamed;

public final class AdbStatusFormatter {
    private AdbStatusFormatter() {
    }

    /** Appends both strings and returns the whole text. */
    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
