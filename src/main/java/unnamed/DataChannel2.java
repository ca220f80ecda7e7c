/*
 * The engine's binary messenger. sendMessage sets the listener of a channel (null removes it),
 * sendRequest does the same with a task queue from openChannel, and sendData and
 * sendDataWithCallback send a message on a channel, without or with a reply callback.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface DataChannel2 {

    void sendRequest(String channel, DataListener listener, DataResult taskQueue);

    void sendMessage(String channel, DataListener listener);

    DataResult openChannel(Base64Factory options);

    void sendData(String channel, ByteBuffer message);

    void sendDataWithCallback(String channel, ByteBuffer message, DataCallback callback);

}
