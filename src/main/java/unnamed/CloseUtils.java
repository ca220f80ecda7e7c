/*
 * Closing helpers for try/finally blocks: close a resource after its block, keeping the
 * block's own failure as the primary exception.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloseUtils {
    private CloseUtils() {
    }

    // Without a cause the close failure propagates; with one it is added to the cause as suppressed.
    public static void closeFinally(AutoCloseable resource, Throwable cause) {
        if (resource == null) {
            return;
        }
        if (cause == null) {
            try {
                resource.close();
            } catch (Exception e) {
                throw CloseUtils.<RuntimeException>sneakyThrow(e);
            }
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            if (closeFailure != cause) {
                cause.addSuppressed(closeFailure);
            }
        }
    }

    // Rethrows a checked close failure unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Checks an ADB sharing config: a non-empty "computerId", a string "computer" if present,
     * "ports" with 1 to 3 local ADB ports (the first in 1024..65535, later ones 0 for none or in
     * that range), and "transport", if present, "tcp". Throws IllegalArgumentException otherwise.
     */
    public static void validate(JSONObject config) {
        if (config.optString("computerId", "").isEmpty()) {
            throw new IllegalArgumentException("computerId missing");
        }
        if (config.has("computer") && !(config.opt("computer") instanceof String)) {
            throw new IllegalArgumentException("computer must be a string");
        }
        JSONArray ports = config.optJSONArray("ports");
        if (ports == null || ports.length() < 1 || ports.length() > 3) {
            throw new IllegalArgumentException("ports must hold 1 to 3 ports");
        }
        for (int i = 0; i < ports.length(); i++) {
            Object value = ports.opt(i);
            int port = value instanceof Integer ? (Integer) value : -1;
            if (!(1024 <= port && port < 65536) && !(i > 0 && port == 0)) {
                throw new IllegalArgumentException("bad port " + value);
            }
        }
        if (config.has("transport") && !"tcp".equals(config.opt("transport"))) {
            throw new IllegalArgumentException("unsupported transport");
        }
    }

    /**
     * The device's boot count (Settings.Global "boot_count"), or -1 when it is not available.
     */
    public static int getBootCount(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), "boot_count", -1);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static void resumeDirect(Continuation continuation, Object result) {
        continuation.resumeWith(result);
    }

    /**
     * Finds the undispatched coroutine the caller chain of completion ends in, when the context
     * may hold one, and saves the thread state to restore in it.
     */
    public static UndispatchedCoroutine updateUndispatchedCompletion(ContinuationBase completion, CoroutineContext context, Object oldValue) {
        if (context.get(CoroutineDispatcherKey.KEY) == null) {
            return null;
        }
        Continuation caller = completion;
        while (caller instanceof ContinuationBase) {
            caller = ((ContinuationBase) caller).completion;
        }
        if (!(caller instanceof UndispatchedCoroutine)) {
            return null;
        }
        ((UndispatchedCoroutine) caller).saveThreadLocal(context, oldValue);
        return (UndispatchedCoroutine) caller;
    }
}
