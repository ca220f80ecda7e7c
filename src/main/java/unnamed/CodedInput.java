/*
 * Reads protocol buffer wire values (little-endian fixed-width numbers, varints, raw bytes) from
 * an array.
 */
package unnamed;

import java.util.Arrays;

public final class CodedInput {
    public final byte[] buffer;
    /**
     * Index of the next unread byte; every read advances it by the bytes it consumed.
     */
    public int pos;

    public CodedInput(byte[] buffer) {
        this.buffer = buffer;
    }

    public boolean isAtEnd() {
        return pos >= buffer.length;
    }

    public byte[] readRawBytes(int count) throws ProtocolParseException {
        // Comparing against the bytes left rather than pos + count keeps the check from
        // overflowing; a failed read leaves pos unchanged.
        if (count < 0 || count > buffer.length - pos) {
            throw new ProtocolParseException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
        pos += count;
        return Arrays.copyOfRange(buffer, pos - count, pos);
    }

    public int readFixed32() throws ProtocolParseException {
        // The 64-bit result is cut to its low 32 bits, so bytes FF FF FF FF give -1.
        return (int) readLittleEndian(4);
    }

    public long readFixed64() throws ProtocolParseException {
        return readLittleEndian(8);
    }

    public long readUInt64() throws ProtocolParseException {
        long value = 0L;
        // A varint carries 7 bits per byte, lowest group first, and takes at most 10 bytes; for
        // example, AC 02 gives 0x2C | 2 << 7 = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawBytes(1)[0];
            value |= (long) (b & 0x7F) << shift;
            // A non-negative byte has its high bit clear, which marks the last byte.
            if (b >= 0) {
                return value;
            }
        }
        throw new ProtocolParseException("CodedInputStream encountered a malformed varint.");
    }

    private long readLittleEndian(int count) throws ProtocolParseException {
        byte[] bytes = readRawBytes(count);
        long value = 0L;
        // Walking from the last byte down leaves bytes[0] lowest, so 01 00 00 00 reads as 1.
        for (int i = count - 1; i >= 0; i--) {
            value = value << 8 | bytes[i] & 0xFFL;
        }
        return value;
    }
}
