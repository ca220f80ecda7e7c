/*
 * Stand-in for the Flutter engine's binary messenger (DartExecutor) together with the Dart side
 * of every channel. Messages from Dart reach the registered listener on the main looper; replies
 * are decoded into a Reply. Calls the app makes to Dart are recorded per channel and answered by
 * the Dart-side handler set for that channel, or as not implemented.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartMessenger implements BinaryMessenger {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BinaryMessageHandler> listeners = new HashMap<>();
    private final Map<String, MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, List<MethodCall>> callsToDart = new HashMap<>();

    /** The answer to one call sent from the Dart side. */
    public static final class Reply implements ResultCallback {
        public volatile boolean done;
        public boolean noHandler;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public synchronized void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public synchronized void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            done = true;
        }

        @Override
        public synchronized void notImplemented() {
            notImplemented = true;
            done = true;
        }

        @Override
        public synchronized String toString() {
            if (!done) {
                return "(no reply yet)";
            }
            if (noHandler) {
                return "no handler";
            }
            if (notImplemented) {
                return "notImplemented";
            }
            if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage + (errorDetails == null ? "" : " " + errorDetails);
            }
            Object shown = value instanceof byte[] ? "b64:" + Base64.getEncoder().encodeToString((byte[]) value) : value;
            return "success " + shown;
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler listener, DataResult taskQueue) {
        setMessageHandler(channel, listener);
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler listener) {
        if (listener == null) {
            listeners.remove(channel);
        } else {
            listeners.put(channel, listener);
        }
    }

    @Override
    public DataResult makeBackgroundTaskQueue(Base64Factory options) {
        return new DataResult() {
        };
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        MethodCall call = StandardCodec.decodeMethodCall(message);
        MethodCallHandler dartHandler;
        synchronized (this) {
            callsToDart.computeIfAbsent(channel, key -> new ArrayList<>()).add(call);
            dartHandler = dartHandlers.get(channel);
        }
        mainHandler.post(() -> {
            ResultCallback answer = MethodChannel.replyTo(callback != null ? callback : envelope -> { });
            if (dartHandler == null) {
                answer.notImplemented();
            } else {
                dartHandler.onMethodCall(call, answer);
            }
        });
    }

    /** Sends a method call from the Dart side; the returned Reply fills when the app answers. */
    public Reply call(String channel, String method, Object arguments) {
        ByteBuffer message = StandardCodec.encodeMethodCall(new MethodCall(method, arguments));
        Reply reply = new Reply();
        mainHandler.post(() -> {
            BinaryMessageHandler listener;
            synchronized (this) {
                listener = listeners.get(channel);
            }
            if (listener == null) {
                reply.noHandler = true;
                reply.notImplemented();
                return;
            }
            listener.onMessage(message, envelope -> StandardCodec.decodeEnvelope(envelope, reply));
        });
        return reply;
    }

    /** Sets how the Dart side answers the app's calls on channel; null answers notImplemented. */
    public synchronized void setDartHandler(String channel, MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public synchronized List<MethodCall> callsToDart(String channel) {
        return new ArrayList<>(callsToDart.getOrDefault(channel, new ArrayList<>()));
    }

    public synchronized boolean hasHandler(String channel) {
        return listeners.containsKey(channel);
    }
}
