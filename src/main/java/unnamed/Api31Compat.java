/*
 * Notification settings that exist from API 31: show the foreground notification at once, and let
 * the reply action run without unlocking the phone first.
 */
package unnamed;

import android.app.Notification;

public final class Api31Compat {
    private Api31Compat() {
    }

    public static Notification.Builder applyImmediateDisplay(Notification.Builder builder) {
        return builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
    }

    public static Notification.Action.Builder applyActionBehavior(Notification.Action.Builder builder) {
        return builder.setAuthenticationRequired(false);
    }
}
