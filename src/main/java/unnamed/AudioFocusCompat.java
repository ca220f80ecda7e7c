/*
 * Framework calls shared by the pairing and audio code: the "bm-adb-pairing" notification channel
 * and its builder, starting a foreground service, and abandoning an audio focus request.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusCompat {
    public static final String PAIRING_CHANNEL_ID = "bm-adb-pairing";

    private AudioFocusCompat() {
    }

    // Null while the channel has not been created yet.
    public static NotificationChannel getNotificationChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel(PAIRING_CHANNEL_ID);
    }

    public static void startServiceCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static Notification.Builder newNotificationBuilder(Context context) {
        return new Notification.Builder(context, PAIRING_CHANNEL_ID);
    }

    // Nothing to prepare on the supported API levels (26+): channels need no setup before use.
    public static void prepareChannel() {
    }

    // High importance, so the notification with its code field pops up over the system dialog.
    public static NotificationChannel pairingChannel() {
        NotificationChannel channel = new NotificationChannel(PAIRING_CHANNEL_ID, "ADB \u914d\u5bf9", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("\u5728\u901a\u77e5\u91cc\u8f93\u5165\u65e0\u7ebf\u8c03\u8bd5\u7684\u516d\u4f4d\u914d\u5bf9\u7801\u3002");
        channel.setShowBadge(false);
        return channel;
    }

    public static int abandonAudioFocusRequest(AudioManager audioManager, AudioFocusRequest focusRequest) {
        return audioManager.abandonAudioFocusRequest(focusRequest);
    }
}
