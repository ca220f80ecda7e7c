/*
 * An immutable sequence of bytes.
 */
package unnamed;

public class ByteStringPayload {
    public final byte[] data;

    public ByteStringPayload(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }
}
