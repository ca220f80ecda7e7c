/*
 * A body of a known length; ending the stream before it is complete is a protocol error.
 */
package unnamed;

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
