/*
 * Compresses bytes taken from a buffer into the sink buffer with a Deflater.
 */
package unnamed;

import java.util.zip.Deflater;

public final class DeflaterSink {
    public final DataBuffer sink;
    public final Deflater deflater;

    public DeflaterSink(DataBuffer sink, Deflater deflater) {
        this.sink = sink;
        this.deflater = deflater;
    }

    /** Takes byteCount bytes from the front of source and compresses them. */
    public void write(DataBuffer source, long byteCount) {
        BufferSegment from = source.head;
        deflater.setInput(from.data, from.pos, (int) byteCount);
        while (!deflater.needsInput()) {
            deflate(Deflater.NO_FLUSH);
        }
        from.pos += (int) byteCount;
        source.size -= byteCount;
    }

    /** Writes out everything compressed so far, ending with an empty block. */
    public void flush() {
        while (deflate(Deflater.SYNC_FLUSH)) {
        }
    }

    private boolean deflate(int flush) {
        byte[] out = new byte[8192];
        int count = deflater.deflate(out, 0, out.length, flush);
        sink.write(count, out);
        return count == out.length;
    }
}
