/*
 * Reads a message field by field: readTag reads the next tag (Integer.MAX_VALUE at the end of the
 * input), then the field's value is read according to the tag's wire type.
 */
package unnamed;

public final class TagReader {
    public final CodedInput input;
    public int tag;

    public TagReader(CodedInput input) {
        this.input = input;
    }

    public int readTag() throws ProtocolParseException {
        if (input.isAtEnd()) {
            return tag = Integer.MAX_VALUE;
        }
        tag = (int) input.readUInt64();
        if (tag >>> 3 == 0) {
            throw new ProtocolParseException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public void checkWireType(int wireType) throws ProtocolParseException {
        if ((tag & 7) != wireType) {
            throw ProtocolParseException.invalidWireType();
        }
    }

    /** Reads a length-delimited field. */
    public ByteSequence readBytes() throws ProtocolParseException {
        checkWireType(2);
        return new ImmutableBytes(input.readRawBytes((int) input.readUInt64()));
    }
}
