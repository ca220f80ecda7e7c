/*
 * String helpers: concatenation of messages with numbers, trimming, taking a prefix and
 * searching.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    public static String concatInts(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }

    // The mask is the caller's record of defaulted arguments; the search is case-sensitive.
    public static int indexOfFrom(String text, char ch, int startIndex, int mask) {
        return text.indexOf(ch, Math.max(startIndex, 0));
    }

    // Removes leading and trailing whitespace, space separators included.
    public static CharSequence trim(String text) {
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        while (start <= end) {
            char ch = text.charAt(!startFound ? start : end);
            boolean match = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    start++;
                }
            } else if (!match) {
                break;
            } else {
                end--;
            }
        }
        return text.subSequence(start, end + 1);
    }

    // Removes every trailing character that is one of chars.
    public static String trimEnd(String text, char... chars) {
        int end = text.length();
        while (end > 0 && indexOf(chars, text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(0, end);
    }

    // The first n characters, or the whole string when it is shorter.
    public static String truncate(int n, String text) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return text.substring(0, Math.min(n, text.length()));
    }

    public static boolean contains(String text, char ch) {
        return text.indexOf(ch) >= 0;
    }

    private static int indexOf(char[] chars, char ch) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ch) {
                return i;
            }
        }
        return -1;
    }
}
