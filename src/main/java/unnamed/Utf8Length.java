/*
 * Counts the UTF-8 byte length of a String without encoding it. utf8Strategy picks a Utf8Encoder
 * variant from the BuildInfo flags and the Android check.
 */
package unnamed;

public abstract class Utf8Length {
    public static final ContextUtils utf8Strategy = (BuildInfo.unsafeAvailable && BuildInfo.memoryAccessAvailable) ? (VersionUtils.isAndroid() ? new Utf8Encoder(0) : new Utf8Encoder(1)) : new Utf8Encoder(0);

    public static int utf8Length(String str) {
        int length = str.length();
        int index = 0;
        while (true) {
            // Skips the ASCII prefix. The result starts at length because every char needs at
            // least one byte.
            if (index >= length || str.charAt(index) >= 128) {
                break;
            }
            index++;
        }
        int result = length;
        while (index < length) {
            char ch = str.charAt(index);
            if (ch < 2048) {
                // Adds one byte for characters above 0x7F
                result += (127 - ch) >>> 31;
                index++;
            } else {
                int fullLength = str.length();
                int j = index;
                int extra = 0;
                while (j < fullLength) {
                    char inner = str.charAt(j);
                    if (inner < 2048) {
                        extra += (127 - inner) >>> 31;
                    } else {
                        extra += 2;
                        // A valid pair is two chars counted 1 each plus 2 extra, giving 4 bytes,
                        // and the low half is skipped. A lone surrogate reads back as itself
                        // (below 65536) and throws.
                        if (55296 <= inner && inner < 57344) {
                            if (Character.codePointAt(str, j) < 65536) {
                                throw new Utf8SurrogateException(j, fullLength);
                            }
                            j++;
                        }
                    }
                    j++;
                }
                result += extra;
                break;
            }
        }
        // A total that wrapped past int range ends up below length. For example, "é" (0xE9) gives
        // 1 + 1 = 2 and passes.
        if (result < length) {
            throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (result + 4294967296L));
        }
        return result;
    }
}
