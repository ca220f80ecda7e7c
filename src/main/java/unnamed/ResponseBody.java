/*
 * Body of an HTTP response: a byte stream read once, and its declared length, -1 when the server
 * gave none. The body is its own source; closing it closes the stream and releases the call.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class ResponseBody implements Closeable {
    public final InputStream stream;
    public final long length;
    public final Closeable release;

    public ResponseBody(InputStream stream, long length, Closeable release) {
        this.stream = stream;
        this.length = length;
        this.release = release;
    }

    public long contentLength() {
        return this.length;
    }

    public ResponseBody source() {
        return this;
    }

    public InputStream inputStream() {
        return this.stream;
    }

    @Override
    public void close() throws IOException {
        try {
            this.stream.close();
        } finally {
            if (this.release != null) {
                this.release.close();
            }
        }
    }
}
