/*
 * Thrown when protocol buffer input is malformed.
 */
package unnamed;

import java.io.IOException;

/**
 * An IOException that carries a parse failure's message; invalidWireType builds a new one for a
 * tag with an invalid wire type but does not throw it.
 */
public final class ProtocolParseException extends IOException {
    public ProtocolParseException(String message) {
        super(message);
    }

    public static ProtocolParseException invalidWireType() {
        return new ProtocolParseException("Protocol message tag had invalid wire type.");
    }
}
