/*
 * Jobs of the pairing controller, chosen by kind. Kind 4 answers the "info" call from the
 * controller's executor: the phone's facts the pairing screens need (API level, notification,
 * debugging and background settings); the reply is posted to the main thread. Kind 5 is the
 * eight-second guard of pairingBegin: if the begin with this token is still unanswered, it fails,
 * the token is released and the service session of that token is ended.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class ExecutorTask implements Runnable {
    public final int kind;
    public final PairingController controller;
    public final Object argument;

    public ExecutorTask(int kind, PairingController controller, Object argument) {
        this.kind = kind;
        this.controller = controller;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final PairingController controller = this.controller;
        switch (this.kind) {
            case 4: {
                final ResultCallback result = (ResultCallback) this.argument;
                try {
                    final Map<String, Object> info = readInfo(controller.activity);
                    info.put("serviceConnected", controller.messenger != null);
                    controller.mainHandler.post(() -> result.success(info));
                } catch (Exception e) {
                    controller.mainHandler.post(() -> result.error("adb_service", "\u8fdc\u7a0b ADB \u64cd\u4f5c\u672a\u5b8c\u6210\uff0c\u8bf7\u68c0\u67e5\u7cfb\u7edf\u8bbe\u7f6e\u540e\u91cd\u8bd5\u3002", null));
                }
                return;
            }
            case 5: {
                String token = (String) this.argument;
                if (controller.timeoutTask != this || !Objects.equals(controller.pairingToken, token)) {
                    return;
                }
                controller.completePairing("\u914d\u5bf9\u901a\u77e5\u6ca1\u6709\u53ca\u65f6\u663e\u793a\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u3002");
                ContextUtils.cancelPairing(token);
                if (Objects.equals(controller.pairingToken, token)) {
                    controller.pairingToken = null;
                }
                return;
            }
            default:
                return;
        }
    }

    // Settings that cannot be read are reported as -1.
    public static Map<String, Object> readInfo(Activity activity) {
        Map<String, Object> info = new LinkedHashMap<>();
        int sdk = Build.VERSION.SDK_INT;
        info.put("sdk", sdk);
        info.put("pairingSupported", sdk >= Build.VERSION_CODES.R);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        boolean enabled = nm.areNotificationsEnabled();
        NotificationChannel channel = enabled ? AudioFocusCompat.getNotificationChannel(nm) : null;
        info.put("notificationsEnabled", enabled && (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE));
        info.put("notificationPermission", sdk < Build.VERSION_CODES.TIRAMISU
                || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED);
        ContentResolver resolver = activity.getContentResolver();
        info.put("developerOptionsEnabled", Settings.Global.getInt(resolver, "development_settings_enabled", -1));
        info.put("usbDebuggingEnabled", Settings.Global.getInt(resolver, "adb_enabled", -1));
        info.put("wirelessDebuggingEnabled", Settings.Global.getInt(resolver, "adb_wifi_enabled", -1));
        info.put("batteryOptimized", !activity.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(activity.getPackageName()));
        info.put("backgroundRestricted", activity.getSystemService(ActivityManager.class).isBackgroundRestricted());
        return info;
    }
}
