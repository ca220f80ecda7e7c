/*
 * Provides a read view over length bytes of a shared array starting at offset, with the range
 * checked once at construction. byteAt bounds-checks indices against the slice, while
 * byteAtUnchecked and copyTo index the backing array directly from offset.
 */
package unnamed;

public final class ByteArraySlice extends ImmutableBytes {
    public final int offset;
    public final int length;

    public ByteArraySlice(byte[] bytes, int offset, int length) {
        super(bytes);
        ImmutableBytes.checkRange(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final byte byteAt(int index) {
        int length = this.length;
        // The OR is negative when index < 0 or index >= length; with length 4, index 4 gives -1
        // and fails.
        if ((length - (index + 1) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(StringUtils.concatInt(index, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException(StringUtils.concatInts(index, length, "Index > length: ", ", "));
        }
        return this.bytes[this.offset + index];
    }

    @Override
    public final byte byteAtUnchecked(int index) {
        return this.bytes[this.offset + index];
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final void copyTo(int byteCount, byte[] target) {
        System.arraycopy(this.bytes, this.offset, target, 0, byteCount);
    }
}
