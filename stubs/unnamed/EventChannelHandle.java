/*
 * Stand-in for Flutter's MethodChannel: a named channel on the messenger. Calls from Dart are
 * decoded and handed to the handler, whose one reply is encoded back; invoke sends a call from the
 * app to Dart.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventChannelHandle {
    public final DataChannel2 messenger;
    public final String name;

    public EventChannelHandle(DataChannel2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler for this channel; null removes it. */
    public void setHandler(MethodCallHandler handler) {
        messenger.sendMessage(name, handler == null ? null : (message, reply) -> handle(handler, message, reply));
    }

    public void invoke(String method, Object arguments) {
        invoke(method, arguments, null);
    }

    public void invoke(String method, Object arguments, ResultCallback callback) {
        ByteBuffer message = StandardCodec.encodeMethodCall(new MethodCall(method, arguments));
        messenger.sendDataWithCallback(name, message,
                callback == null ? null : envelope -> StandardCodec.decodeEnvelope(envelope, callback));
    }

    private static void handle(MethodCallHandler handler, ByteBuffer message, DataCallback reply) {
        ResultCallback result = replyTo(reply);
        try {
            handler.onMethodCall(StandardCodec.decodeMethodCall(message), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** A result whose one answer is encoded as an envelope and sent to reply. */
    static ResultCallback replyTo(DataCallback reply) {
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
