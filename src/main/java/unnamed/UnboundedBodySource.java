/*
 * A body without framing, which ends when the server closes the connection.
 */
package unnamed;

import java.io.IOException;

public final class UnboundedBodySource extends BodySource {
    private boolean inputExhausted;

    public UnboundedBodySource(ClipboardHistory codec) {
        super(codec);
    }

    @Override
    public int read(byte[] sink, int offset, int count) throws IOException {
        checkOpen();
        if (inputExhausted) {
            return -1;
        }
        int read = readRaw(sink, offset, count);
        if (read == -1) {
            inputExhausted = true;
            responseBodyComplete();
            return -1;
        }
        return read;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (!inputExhausted) {
            responseBodyComplete();
        }
        closed = true;
    }
}
