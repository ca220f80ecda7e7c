/*
 * A response body read through an HTTP/1.1 codec. Subclasses frame the body (fixed length,
 * chunked, or until the stream ends); reaching the end or closing moves the codec from state 5
 * (body open) to 6 (exchange done).
 */
package unnamed;

import java.io.Closeable;

public abstract class BodySource implements Closeable {
    public final ClipboardHistory codec;
    public boolean closed;

    protected BodySource(ClipboardHistory codec) {
        this.codec = codec;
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
}
