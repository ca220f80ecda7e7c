/*
 * A body in chunked transfer coding: hex chunk sizes, each chunk followed by CRLF, a zero-size
 * chunk and trailers at the end.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ChunkedBodySource extends BodySource {
    public final RequestUrl url;
    private long bytesRemainingInChunk = -1L;
    private boolean hasMoreChunks = true;
    public HeaderList trailers;

    public ChunkedBodySource(ClipboardHistory codec, RequestUrl url) {
        super(codec);
        this.url = url;
    }

    @Override
    public int read(byte[] sink, int offset, int count) throws IOException {
        checkOpen();
        if (!hasMoreChunks) {
            return -1;
        }
        if (bytesRemainingInChunk == 0L || bytesRemainingInChunk == -1L) {
            readChunkSize();
            if (!hasMoreChunks) {
                return -1;
            }
        }
        int read = readRaw(sink, offset, (int) Math.min(count, bytesRemainingInChunk));
        if (read == -1) {
            codec.connection().noNewExchanges();
            responseBodyComplete();
            throw new ProtocolException("unexpected end of stream");
        }
        bytesRemainingInChunk -= read;
        return read;
    }

    private void readChunkSize() throws IOException {
        InputSource source = (InputSource) codec.historyDir;
        // The CRLF after the previous chunk's data comes first.
        if (bytesRemainingInChunk != -1L) {
            source.readLineStrict(Long.MAX_VALUE);
        }
        String line = source.readLineStrict(Long.MAX_VALUE).trim();
        int extension = line.indexOf(';');
        String size = extension == -1 ? line : line.substring(0, extension).trim();
        try {
            bytesRemainingInChunk = Long.parseLong(size, 16);
        } catch (NumberFormatException e) {
            throw new ProtocolException("expected chunk size but was \"" + line + "\"");
        }
        if (bytesRemainingInChunk < 0L) {
            throw new ProtocolException("expected chunk size but was \"" + line + "\"");
        }
        if (bytesRemainingInChunk == 0L) {
            hasMoreChunks = false;
            trailers = ((HeaderReader) codec.cache).readHeaders().build();
            responseBodyComplete();
        }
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
