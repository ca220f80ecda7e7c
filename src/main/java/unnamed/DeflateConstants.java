/*
 * The empty deflate block (00 00 FF FF) that a sync flush ends with.
 */
package unnamed;

public final class DeflateConstants {
    public static final ByteStringPayload EMPTY_DEFLATE_BLOCK = new ByteStringPayload(new byte[] {0, 0, -1, -1});

    private DeflateConstants() {
    }
}
