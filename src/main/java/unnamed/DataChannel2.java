/*
 * Callback-based channel contract: requests and messages that take a string and listeners,
 * ByteBuffer sends with or without a callback, and opening a channel from a Base64Factory.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface DataChannel2 {

    void sendRequest(String str, DataListener dataListener, DataResult dataResult);

    void sendMessage(String str, DataListener dataListener);

    DataResult openChannel(final Base64Factory base64Factory);

    void sendData(String str, ByteBuffer byteBuffer);

    void sendDataWithCallback(String str, ByteBuffer byteBuffer, DataCallback dataCallback);

}
