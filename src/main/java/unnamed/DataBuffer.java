/*
 * A growable byte buffer: bytes are appended at the end and taken from the front. size counts the
 * readable bytes; code that writes into writableSegment directly advances limit and size itself.
 */
package unnamed;

import java.util.Arrays;

public final class DataBuffer {
    public long size;
    public final BufferSegment head = new BufferSegment();

    /** The segment with room for at least minimumCapacity more bytes after its limit. */
    public BufferSegment writableSegment(int minimumCapacity) {
        BufferSegment segment = head;
        if (segment.data.length - segment.limit < minimumCapacity) {
            int readable = segment.limit - segment.pos;
            byte[] grown = new byte[Math.max(segment.data.length * 2, readable + minimumCapacity)];
            System.arraycopy(segment.data, segment.pos, grown, 0, readable);
            segment.data = grown;
            segment.pos = 0;
            segment.limit = readable;
        }
        return segment;
    }

    /** Appends the first byteCount bytes of source. */
    public void write(int byteCount, byte[] source) {
        BufferSegment segment = writableSegment(byteCount);
        System.arraycopy(source, 0, segment.data, segment.limit, byteCount);
        segment.limit += byteCount;
        size += byteCount;
    }

    public void write(ByteStringPayload payload) {
        write(payload.data.length, payload.data);
    }

    /** Moves byteCount bytes from the front of source to the end of this buffer. */
    public void write(DataBuffer source, long byteCount) {
        BufferSegment from = source.head;
        write((int) byteCount, Arrays.copyOfRange(from.data, from.pos, from.pos + (int) byteCount));
        from.pos += (int) byteCount;
        source.size -= byteCount;
    }

    public void writeByte(int b) {
        write(1, new byte[] {(byte) b});
    }

    /** Appends the low 16 bits, big-endian. */
    public void writeShort(int s) {
        write(2, new byte[] {(byte) (s >>> 8), (byte) s});
    }

    public byte getByte(long index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException("index=" + index + " size=" + size);
        }
        return head.data[head.pos + (int) index];
    }

    /** Attaches a cursor for direct access (a new one for BufferUtils.DEFAULT_CURSOR). */
    public BufferSource readAndWriteUnsafe(BufferSource cursor) {
        BufferSource attached = cursor == BufferUtils.DEFAULT_CURSOR ? new BufferSource() : cursor;
        if (attached.buffer != null) {
            throw new IllegalStateException("already attached to a buffer");
        }
        attached.buffer = this;
        return attached;
    }
}
