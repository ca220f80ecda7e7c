/*
 * Shared buffer values: the marker cursor that asks readAndWriteUnsafe for a new cursor.
 */
package unnamed;

public final class BufferUtils {
    public static final BufferSource DEFAULT_CURSOR = new BufferSource();

    private BufferUtils() {
    }
}
