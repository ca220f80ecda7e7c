/*
 * Shared instance of the byte-string helpers.
 */
package unnamed;

public final class ByteStringSupport {
    public static final ByteStringSupport INSTANCE = new ByteStringSupport();

    private ByteStringSupport() {
    }
}
