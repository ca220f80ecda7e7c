/*
 * Stand-in for Flutter's BinaryMessenger.BinaryMessageHandler: handles one encoded message sent
 * to a channel and answers it through the reply callback.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryMessageHandler {

    void onMessage(ByteBuffer message, BinaryReply reply);
}
