/*
 * A body of a known length; ending the stream before it is complete is a protocol error.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class FixedLengthBodySource extends BodySource {
    private long bytesRemaining;

    public FixedLengthBodySource(ClipboardHistory codec, long length) {
        super(codec);
        this.bytesRemaining = length;
        if (length == 0L) {
            responseBodyComplete();
        }
    }

    @Override
    public int read(byte[] sink, int offset, int count) throws IOException {
        checkOpen();
        if (bytesRemaining == 0L) {
            return -1;
        }
        int read = readRaw(sink, offset, (int) Math.min(count, bytesRemaining));
        if (read == -1) {
            codec.connection().noNewExchanges();
            responseBodyComplete();
            throw new ProtocolException("unexpected end of stream");
        }
        bytesRemaining -= read;
        if (bytesRemaining == 0L) {
            responseBodyComplete();
        }
        return read;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        // An unread rest stays on the connection, so it cannot carry another exchange.
        if (bytesRemaining != 0L) {
            codec.connection().noNewExchanges();
            responseBodyComplete();
        }
        closed = true;
    }
}
