/*
 * Prefix tests and equality of strings, optionally ignoring case.
 */
package unnamed;

public final class StringPrefixUtil {
    private StringPrefixUtil() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.startsWith(prefix);
        }
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    // Null-safe equality that ignores case.
    public static boolean textEquals(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equalsIgnoreCase(b);
    }
}
