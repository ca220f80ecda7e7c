/*
 * The handler that refuses every stream the peer opens.
 */
package unnamed;

public final class DefaultCallHandler extends CallHandler {
    @Override
    public void handle(DataStream stream) {
        // 7 is the HTTP/2 error code REFUSED_STREAM.
        stream.close(7);
    }
}
