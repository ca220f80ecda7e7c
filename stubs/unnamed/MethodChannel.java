/*
 * Stand-in for Flutter's MethodChannel: a named channel on the messenger. Calls from Dart are
 * decoded and handed to the handler, whose one reply is encoded back; invokeMethod sends a call
 * from the app to Dart.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler for this channel; null removes it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> handle(handler, message, reply));
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, ResultCallback callback) {
        ByteBuffer message = StandardCodec.encodeMethodCall(new MethodCall(method, arguments));
        messenger.send(name, message,
                callback == null ? null : envelope -> StandardCodec.decodeEnvelope(envelope, callback));
    }

    private static void handle(MethodCallHandler handler, ByteBuffer message, BinaryReply reply) {
        ResultCallback result = replyTo(reply);
        try {
            handler.onMethodCall(StandardCodec.decodeMethodCall(message), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** A result whose one answer is encoded as an envelope and sent to reply. */
    static ResultCallback replyTo(BinaryReply reply) {
        AtomicBoolean replied = new AtomicBoolean();
        return new ResultCallback() {
            @Override
            public void success(Object value) {
                send(StandardCodec.encodeSuccessEnvelope(value));
            }

            @Override
            public void error(String code, String text, Object details) {
                send(StandardCodec.encodeErrorEnvelope(code, text, details));
            }

            @Override
            public void notImplemented() {
                send(null);
            }

            private void send(ByteBuffer envelope) {
                if (!replied.compareAndSet(false, true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                reply.reply(envelope);
            }
        };
    }
}
