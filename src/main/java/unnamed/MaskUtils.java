/*
 * WebSocket masking: XORs bytes with the repeating 4-byte mask key.
 */
package unnamed;

public final class MaskUtils {
    private MaskUtils() {
    }

    /** Masks the bytes from the cursor's position to the end of the buffer, key index 0 first. */
    public static void applyMask(BufferSource cursor, byte[] key) {
        for (int i = cursor.start, k = 0; i < cursor.end; i++, k++) {
            cursor.data[i] ^= key[k % key.length];
        }
    }
}
