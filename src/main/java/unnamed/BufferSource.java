/*
 * A cursor over a DataBuffer's bytes: after seek(offset), data[start, end) are the bytes from that
 * offset on, to read or change in place; resizeBuffer sets the buffer's size.
 */
package unnamed;

public final class BufferSource implements AutoCloseable {
    public DataBuffer buffer;
    public byte[] data;
    public int start = -1;
    public int end = -1;

    public void seek(long offset) {
        BufferSegment segment = buffer.head;
        if (offset < 0 || offset > buffer.size) {
            throw new ArrayIndexOutOfBoundsException("offset=" + offset + " > size=" + buffer.size);
        }
        this.data = segment.data;
        this.start = segment.pos + (int) offset;
        this.end = segment.limit;
    }

    /** Truncates or extends the buffer to newSize bytes; added bytes have unspecified values. */
    public void resizeBuffer(long newSize) {
        DataBuffer target = buffer;
        if (newSize > target.size) {
            target.writableSegment((int) (newSize - target.size));
        }
        target.head.limit = target.head.pos + (int) newSize;
        target.size = newSize;
        data = null;
        start = end = -1;
    }

    @Override
    public void close() {
        buffer = null;
        data = null;
        start = end = -1;
    }
}
