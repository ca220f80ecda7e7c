/*
 * A response body read through an HTTP/1.1 codec. Subclasses frame the body (fixed length,
 * chunked, or until the stream ends); reaching the end or closing moves the codec from state 5
 * (body open) to 6 (exchange done).
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public abstract class BodySource implements Closeable {
    public final ClipboardHistory codec;
    public boolean closed;

    protected BodySource(ClipboardHistory codec) {
        this.codec = codec;
    }

    /** Reads up to count body bytes into sink; -1 when the body is exhausted. */
    public abstract int read(byte[] sink, int offset, int count) throws IOException;

    /** Reads from the connection; a failure makes the connection unusable for later exchanges. */
    protected final int readRaw(byte[] sink, int offset, int count) throws IOException {
        try {
            return ((InputSource) codec.historyDir).read(sink, offset, count);
        } catch (IOException e) {
            codec.connection().noNewExchanges();
            responseBodyComplete();
            throw e;
        }
    }

    protected final void responseBodyComplete() {
        if (codec.state == 6) {
            return;
        }
        if (codec.state != 5) {
            throw new IllegalStateException("state: " + codec.state);
        }
        codec.state = 6;
    }

    protected final void checkOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }
}
