/*
 * Unknown-field handling for protobuf wire format. getUnknownFields gives a message its own
 * mutable store in place of the shared EMPTY one. parseUnknownField reads one field, whose tag the
 * TagReader has already read, into such a store keyed by that tag. Groups recurse through
 * parseUnknownField with a nesting limit of 100.
 */
package unnamed;

import java.io.IOException;

final public class UnknownFieldUtil {

    public static UnknownFieldStore getUnknownFields(Object message) {
        UnknownFieldStore unknownFields;
        LiteMessage liteMessage = (LiteMessage) message;
        UnknownFieldStore unknownFieldSet = liteMessage.unknownFields;
        // EMPTY is shared, so it is replaced rather than written to; the new store starts with
        // capacity 8 and is attached to the message.
        if (unknownFieldSet != UnknownFieldStore.EMPTY) {
            unknownFields = unknownFieldSet;
        } else {
            unknownFields = new UnknownFieldStore(0, new int[8], new Object[8], true);
            liteMessage.unknownFields = unknownFields;
        }
        return unknownFields;
    }

    public static boolean parseUnknownField(int recursionDepth, TagReader tagReader, Object unknownFields) throws IOException {
        UnknownFieldStore unknownFieldSet = (UnknownFieldStore) unknownFields;
        CodedInput input = tagReader.input;
        int tag = tagReader.tag;
        // The tag holds the field number above the low three wire-type bits. Example: tag 26,
        // binary 11010, is field 3 with wire type 2.
        int fieldNumber = tag >>> 3;
        int wireType = tag & 7;
        if (wireType != 0) {
            if (wireType != 1) {
                if (wireType != 2) {
                    if (wireType != 3) {
                        if (wireType != 4) {
                            if (wireType != 5) {
                                // Wire types 6 and 7 are not defined.
                                throw ProtocolParseException.invalidWireType();
                            }
                            tagReader.checkWireType(5);
                            int int32Value = input.readFixed32();
                            unknownFieldSet.addField(5 | (fieldNumber << 3), Integer.valueOf(int32Value));
                            return true;
                        }
                        // Wire type 4 is an end-group tag: returning false stops the enclosing
                        // group loop, which then checks the tag.
                        return false;
                    }
                    UnknownFieldStore newInstance = new UnknownFieldStore(0, new int[8], new Object[8], true);
                    // The expected end-group tag; for example, field 5 gives (5 << 3) | 4 = 44.
                    int endGroupTag = (fieldNumber << 3) | 4;
                    int nestedDepth = recursionDepth + 1;
                    if (nestedDepth < 100) {
                        // Reads nested fields until readTag returns Integer.MAX_VALUE or a nested
                        // call returns false.
                        while (tagReader.readTag() != Integer.MAX_VALUE && parseUnknownField(nestedDepth, tagReader, newInstance)) {
                        }
                        if (endGroupTag == tagReader.tag) {
                            // The finished group is frozen before being stored under its
                            // start-group tag.
                            if (newInstance.mutable) {
                                newInstance.mutable = false;
                            }
                            unknownFieldSet.addField(3 | (fieldNumber << 3), newInstance);
                            return true;
                        }
                        throw new ProtocolParseException("Protocol message end-group tag did not match expected tag.");
                    }
                    throw new ProtocolParseException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
                }
                ByteSequence readBytes = tagReader.readBytes();
                unknownFieldSet.addField(2 | (fieldNumber << 3), readBytes);
                return true;
            }
            tagReader.checkWireType(1);
            // Fixed64 values are stored as Long and fixed32 values as Integer, each keyed by the
            // tag rebuilt from field number and wire type.
            unknownFieldSet.addField(1 | (fieldNumber << 3), Long.valueOf(input.readFixed64()));
            return true;
        }
        tagReader.checkWireType(0);
        // Varints are stored as Long; wire type 0 adds no bits to the key.
        unknownFieldSet.addField(fieldNumber << 3, Long.valueOf(input.readUInt64()));
        return true;
    }
}
