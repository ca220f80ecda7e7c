/*
 * A body without framing, which ends when the server closes the connection.
 */
package unnamed;

public final class UnboundedBodySource extends BodySource {
    private boolean inputExhausted;

    public UnboundedBodySource(ClipboardHistory codec) {
        super(codec);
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
