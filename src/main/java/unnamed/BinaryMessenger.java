/*
 * The messenger between the app and the Dart side: a handler per channel for the messages Dart
 * sends (optionally on a background task queue), and sends to Dart with or without a reply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    void setMessageHandler(String channel, BinaryMessageHandler handler, DataResult taskQueue);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    DataResult makeBackgroundTaskQueue(final Base64Factory options);

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

}
