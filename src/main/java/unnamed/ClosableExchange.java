/*
 * Bundles a request source, response sink and their exchange for try-with-resources. Closing only
 * completes the exchange with true, true and a null third argument.
 */
package unnamed;

import java.io.Closeable;

public final class ClosableExchange implements Closeable {
    public final BufferSink response;
    public final StreamExchange exchange;
    public final SourceStream request;

    public ClosableExchange(SourceStream source,
                            BufferSink sink, StreamExchange exchange) {
        this.exchange = exchange;
        this.request = source;
        this.response = sink;
    }

    @Override
    public final void close() {
        this.exchange.complete(true, true,
                null);
    }
}
