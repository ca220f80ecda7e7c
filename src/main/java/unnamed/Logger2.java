/*
 * Error helpers: badState throws IllegalStateException, so code after a call is never reached;
 * info, warn and error only log.
 */
package unnamed;

import android.util.Log;

public final class Logger2 {
    private static final String TAG = "Logger2";

    private Logger2() {
    }

    // The message is the prefix followed by the state number, e.g. "state: 3".
    public static void badState(int state, String prefix) {
        throw new IllegalStateException(prefix + state);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Object subject, String message) {
        Log.e(TAG, subject + message);
    }
}
