/*
 * Carries out one message-coded request against BMAdbService. Code 3 only logs the UI's foreground
 * or background state together with the ADB settings summary. Code 2 first asks the ADB connection
 * to deactivate, and then, like every other code, builds a status Bundle. That Bundle is sent back
 * to replyTo with the same what and with arg copied into arg1. UnitValue.INSTANCE is always
 * returned once the work ends.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.vellalor.bm_control.BMAdbService;

import org.json.JSONObject;

public final class ServiceStatusTask implements Computation {
    /**
     * Request code; it also becomes the what of the reply message.
     */
    public final int what;
    public final BMAdbService service;
    public final boolean foreground;
    public final Messenger replyTo;
    /**
     * Echoed in the reply's arg1, so a reply carries the number of its request.
     */
    public final int arg;

    public ServiceStatusTask(int what, BMAdbService service, boolean foreground, Messenger replyTo, int arg) {
        this.what = what;
        this.service = service;
        this.foreground = foreground;
        this.replyTo = replyTo;
        this.arg = arg;
    }

    @Override
    public final Object computeStatus() {
        int what = this.what;
        BMAdbService bmAdbService = this.service;
        boolean isForeground = this.foreground;
        Messenger messenger = this.replyTo;
        int arg = this.arg;
        if (what == 3) {
            bmAdbService.logEvent(new StringBuilder("ui.").append(isForeground ? "foreground" : "background").append(" ").append(bmAdbService.getAdbSettingsSummary()).toString());
        } else {
            if (what == 2) {
                try {
                    RtcStreamChannel rtcStreamChannel = bmAdbService.adbConnection;
                    if (rtcStreamChannel == null) {
                        // A missing connection is thrown into the same catch as a send failure, so
                        // both leave the status at "needs_activation".
                        throw new IllegalStateException("Disconnected");
                    }
                    rtcStreamChannel.sendJson(new JSONObject().put("op", "deactivate"));
                } catch (Exception e) {
                    bmAdbService.updateStatus("needs_activation", "\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u5728\u5f00\u53d1\u8005\u9009\u9879\u4e2d\u624b\u52a8\u5173\u95ed\u8c03\u8bd5\u3002");
                }
            }
            // A connectedSince of 0 gives an age of -1. For example, connectedSince 10000 with the
            // clock at 45000 gives 35000, which is at least 30000, so a "connected" state is
            // reported as unconfirmed.
            long hostStateAgeMs = bmAdbService.connectedSince == 0 ? -1L : SystemClock.elapsedRealtime() - bmAdbService.connectedSince;
            RtcStreamChannel rtcStreamChannel2 = bmAdbService.adbConnection;
            boolean isOpen = rtcStreamChannel2 != null && rtcStreamChannel2.isOpen();
            // "connected" counts as stale without an open tunnel or a host update within the last 30 s
            boolean unconfirmed = ObjectUtils.areEqual(bmAdbService.statusState, "connected")
                    && (!isOpen || 0 > hostStateAgeMs || hostStateAgeMs >= 30000);
            Bundle bundle = new Bundle();
            // When unconfirmed, state and detail are replaced and the address is blanked.
            bundle.putString("state", unconfirmed ? "unconfirmed" : bmAdbService.statusState);
            bundle.putString("detail", unconfirmed ? "电脑的 ADB 状态确认已过期，正在重新核实。" : bmAdbService.statusText);
            bundle.putString("address", unconfirmed ? "" : bmAdbService.sharingLabel);
            String computerKey = "computer";
            JSONObject jsonObject = bmAdbService.pairingInfo;
            // optString gives "" for a missing key; the extra null check keeps the Bundle free of
            // nulls.
            String computer = jsonObject == null ? "" : jsonObject.optString(computerKey);
            bundle.putString(computerKey, computer == null ? "" : computer);
            bundle.putBoolean("active", bmAdbService.sharingEnabled);
            String computerIdKey = "computerId";
            JSONObject jsonObject2 = bmAdbService.pairingInfo;
            String computerId = jsonObject2 == null ? "" : jsonObject2.optString(computerIdKey);
            bundle.putString(computerIdKey, computerId == null ? "" : computerId);
            bundle.putLong("hostStateAgeMs", hostStateAgeMs);
            bundle.putBoolean("tunnelOpen", isOpen);
            bundle.putInt("servicePid", android.os.Process.myPid());
            bundle.putInt("tcpPort", bmAdbService.adbTarget.port);
            // The configured port (adbPorts[0]) is reported next to the port actually in use, so a
            // mismatch can be seen.
            bundle.putInt("configuredTcpPort", bmAdbService.adbPorts[0]);
            // tlsMode 0 maps to "tcp"; any other value maps to "wireless_tls".
            bundle.putString("targetTransport", bmAdbService.adbTarget.tlsMode == 0 ? "tcp" : "wireless_tls");
            bundle.putString("appVersion", "0.8.20");
            bundle.putString("targetError", bmAdbService.targetError);
            bundle.putString("lastExitReason", bmAdbService.serviceState.reason);
            bundle.putLong("lastExitAt", bmAdbService.serviceState.time);
            // -1 means the setting is absent or could not be read.
            int adbEnabled = -1;
            try {
                adbEnabled = Settings.Global.getInt(bmAdbService.getContentResolver(), "adb_enabled", -1);
            } catch (Exception ignored) {
            }
            bundle.putInt("usbDebuggingEnabled", adbEnabled);
            int adbWifiEnabled = -1;
            try {
                adbWifiEnabled = Settings.Global.getInt(bmAdbService.getContentResolver(), "adb_wifi_enabled", -1);
            } catch (Exception ignored) {
            }
            bundle.putInt("wirelessDebuggingEnabled", adbWifiEnabled);
            String recentEvents = "";
            // The lock keeps the log from changing while it is joined, for writers that lock the
            // same list.
            synchronized (bmAdbService.eventLog) {
                recentEvents = ListUtils.joinToString(bmAdbService.eventLog, "\n", null, null, null, 62);
            }
            bundle.putString("recentEvents", recentEvents);
            // Inverted: true means the system still applies battery optimization to this package.
            bundle.putBoolean("batteryOptimized", !((PowerManager) bmAdbService.getSystemService(PowerManager.class)).isIgnoringBatteryOptimizations(bmAdbService.getPackageName()));
            bundle.putBoolean("backgroundRestricted", ((ActivityManager) bmAdbService.getSystemService(ActivityManager.class)).isBackgroundRestricted());
            // Without a reply messenger the status is built but never sent, and send failures are
            // ignored.
            if (messenger != null) {
                try {
                    Message msg = Message.obtain(null, what);
                    msg.arg1 = arg;
                    msg.setData(bundle);
                    messenger.send(msg);
                } catch (Exception ignored) {
                }
            }
        }
        return UnitValue.INSTANCE;
    }
}
