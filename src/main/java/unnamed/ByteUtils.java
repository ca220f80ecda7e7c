/*
 * Byte array helpers: concatenation, copies of a range, membership in an array and joining the
 * bytes of an array into a string.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static boolean contains(Object[] array, Object element) {
        for (Object item : array) {
            if (Objects.equals(item, element)) {
                return true;
            }
        }
        return false;
    }

    // The bytes from fromIndex (inclusive) to toIndex (exclusive), which must lie within the array.
    public static byte[] copyRange(byte[] array, int fromIndex, int toIndex) {
        if (toIndex > array.length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + array.length + ").");
        }
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }

    // Copies source[startIndex, endIndex) into destination at destinationOffset; returns destination.
    public static byte[] copyRange(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    // Each byte goes through transform (a Byte in, a CharSequence out), or String.valueOf without one.
    // The mask is the caller's record of defaulted arguments: no prefix, postfix or limit is used.
    public static String joinToString(byte[] array, CharSequence separator, UnaryFunction transform, int mask) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            Byte value = array[i];
            builder.append(transform != null ? transform.invoke(value) : value);
        }
        return builder.toString();
    }
}
