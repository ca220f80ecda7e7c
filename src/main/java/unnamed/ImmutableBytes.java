/*
 * Bytes backed by a whole array that is never changed after construction.
 */
package unnamed;

public class ImmutableBytes implements ByteSequence {
    public final byte[] bytes;

    public ImmutableBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Checks 0 <= start <= end <= size and returns the range's length. */
    public static int checkRange(int start, int end, int size) {
        int length = end - start;
        if ((start | end | length | size - end) < 0) {
            throw new IndexOutOfBoundsException("Bad range: " + start + ", " + end + " of " + size);
        }
        return length;
    }

    @Override
    public int size() {
        return bytes.length;
    }

    @Override
    public byte byteAt(int index) {
        return bytes[index];
    }

    public byte byteAtUnchecked(int index) {
        return bytes[index];
    }

    public int getOffset() {
        return 0;
    }

    /** Copies the first byteCount bytes to the start of target. */
    public void copyTo(int byteCount, byte[] target) {
        System.arraycopy(bytes, 0, target, 0, byteCount);
    }
}
