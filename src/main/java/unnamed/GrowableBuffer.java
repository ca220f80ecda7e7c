/*
 * A growing byte buffer whose backing array can be read without a copy; only the first size()
 * bytes of buffer() are data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class GrowableBuffer extends ByteArrayOutputStream {
    public GrowableBuffer(int size) {
        super(size);
    }

    public byte[] buffer() {
        return this.buf;
    }
}
