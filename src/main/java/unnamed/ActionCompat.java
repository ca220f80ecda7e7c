/*
 * Marks a notification action as a reply action (API 28+), so the system shows its text field.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;

public final class ActionCompat {
    private ActionCompat() {
    }

    public static Notification.Action.Builder prepareReply(Notification.Action.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY);
        }
        return builder;
    }
}
