/*
 * The backing array of a DataBuffer: readable bytes are data[pos, limit), writable ones follow.
 */
package unnamed;

public final class BufferSegment {
    public byte[] data = new byte[8192];
    public int pos;
    public int limit;
}
