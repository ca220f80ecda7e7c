/*
 * Stand-in for Flutter's BinaryMessenger.BinaryReply: receives the encoded reply to a message; a
 * null reply means no handler answered it.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryReply {

    void reply(ByteBuffer reply);
}
