/*
 * A body in chunked transfer coding: hex chunk sizes, each chunk followed by CRLF, a zero-size
 * chunk and trailers at the end.
 */
package unnamed;

public final class ChunkedBodySource extends BodySource {
    private boolean hasMoreChunks = true;

    public ChunkedBodySource(ClipboardHistory codec, RequestUrl url) {
        super(codec);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (hasMoreChunks) {
            codec.connection().noNewExchanges();
            responseBodyComplete();
        }
        closed = true;
    }
}
