/*
 * Context helpers: permission checks and requests, and closing a resource quietly. Also a base
 * class for strategy objects.
 */
package unnamed;

import android.app.Activity;
import android.os.Process;

public class ContextUtils {
    public ContextUtils() {
    }

    // Closes an AutoCloseable and ignores any failure; null and other objects are left alone.
    public static void closeQuietly(Object resource) {
        if (resource instanceof AutoCloseable) {
            try {
                ((AutoCloseable) resource).close();
            } catch (Exception ignored) {
                // Closing is best effort.
            }
        }
    }

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process.
    public static int checkPermission(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    // Always request code 7103: MainActivity routes that code's answer to the microphone monitor.
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 7103);
    }

    /**
     * Ends the pairing notification session of this token, if the pairing service is running one:
     * the service stops and reports the end to the controller. Any other token changes nothing.
     */
    public static void cancelPairing(String token) {
        com.vellalor.bm_control.BMAdbPairingService service = com.vellalor.bm_control.BMAdbPairingService.instance;
        PairingSession session = service != null ? service.session : null;
        if (session != null && !session.closed && session.token.equals(token)) {
            service.stopPairing(null);
        }
    }

    /** A single element as a context: itself for its own key, otherwise nothing. */
    public static ContextElement getOf(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    public static CoroutineContext minusKeyOf(ContextElement element, ContextKey key) {
        return element.getKey() == key ? EmptyContext.INSTANCE : element;
    }
}
