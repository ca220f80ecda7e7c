/*
 * Provides a read view over length bytes of a shared array starting at offset, with the range
 * checked once at construction. byteAt bounds-checks indices against the slice, while
 * byteAtUnchecked and copyTo index the backing array directly from offset.
 */
package unnamed;

public final class ByteArraySlice extends ImmutableBytes {
    public final int offset;
    public final int length;

    public ByteArraySlice(byte[] byArray, int n, int n2) {
        super(byArray);
        ImmutableBytes.checkRange(n, n + n2, byArray.length);
        this.offset = n;
        this.length = n2;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final byte byteAt(int n) {
        int n2 = this.length;
        // The OR is negative when n < 0 or n >= length; with length 4, n = 4 gives -1 and fails.
        if ((n2 - (n + 1) | n) < 0) {
            if (n < 0) {
                throw new ArrayIndexOutOfBoundsException(StringUtils.concatInt(n, "Index < 0: "));
            }
            throw new ArrayIndexOutOfBoundsException(StringUtils.concatInts(n, n2, "Index > length: ", ", "));
        }
        return this.bytes[this.offset + n];
    }

    @Override
    public final byte byteAtUnchecked(int n) {
        return this.bytes[this.offset + n];
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final void copyTo(int n, byte[] byArray) {
        System.arraycopy(this.bytes, this.offset, byArray, 0, n);
    }
}
