/*
 * Drives pairing through a notification and binds the ADB service for the "bm/adb" method channel.
 * The constructor wires these together, binds the service, and then installs the channel handler.
 * startPairing stores a single pendingResult, arms an 8-second timeout and starts the pairing
 * service. waitForNotification polls every 100 ms until the pairing notification is showing or a
 * deadline passes. completePairing clears pendingResult, so each attempt is answered at most once,
 * and failAllPending errors every queued per-request callback.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.vellalor.bm_control.BMAdbPairingService;
import com.vellalor.bm_control.BMAdbService;
import com.vellalor.bm_control.MainActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PairingController {
    public final Activity activity;
    public final MethodChannel channel;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AdbServiceDiscovery discovery;
    /**
     * Raw map whose values are ResultCallback objects; failAllPending answers and empties all of
     * them at once.
     */
    public final HashMap pendingResults = new HashMap();
    public final ServiceRef serviceRef;
    public final Messenger replyMessenger;
    public final AdbServiceConnection serviceConnection;

    /**
     * Non-null only while a pairing attempt is waiting; completePairing reads and clears it.
     */
    public ResultCallback pendingResult;
    /**
     * Runnable posted to mainHandler with an 8000 ms delay; completePairing removes it so a
     * settled attempt cannot time out later.
     */
    public ExecutorTask timeoutTask;
    /**
     * A null token means the pairing was cancelled; startPairing refuses to start without one.
     */
    public String pairingToken;
    public Messenger messenger;
    public boolean closed;
    /**
     * Holds the return value of bindService, so a failed bind request does not block a later
     * retry.
     */
    public boolean bindRequested;
    public boolean firstResumeDone;
    public int nextRequestId;
    public ResultCallback pendingStartResult;
    public boolean foreground = true;
    /**
     * A resource closed and cleared when the activity is destroyed (MainActivity.onDestroy). The
     * pairing flow keeps nothing here at present, so it stays null.
     */
    public AutoCloseable connection;

    public PairingController(MainActivity mainActivity, BinaryMessenger binaryMessenger) {
        this.activity = mainActivity;
        this.channel = new MethodChannel(binaryMessenger, "bm/adb");
        this.discovery = new AdbServiceDiscovery(mainActivity);
        // This instance is also published through the static BMAdbPairingService.controller.
        this.serviceRef = new ServiceRef(4, this);
        // Replies from the service are handled on the main looper by MessageCallback.
        this.replyMessenger = new Messenger(new Handler(Looper.getMainLooper(), new MessageCallback(0, this)));
        this.serviceConnection = new AdbServiceConnection(this);
        BMAdbPairingService.controller = this.serviceRef;
        bindAdbService();
        this.channel.setMethodCallHandler(new ChannelHandler(0, this));
    }

    public final void startPairing(ResultCallback resultCallback) {
        // Snapshots the token so the timeout task and the start intent both carry the same value,
        // even if the field changes later.
        String tokenCopy = pairingToken;
        try {
            if (tokenCopy == null) {
                throw new IllegalStateException("\u914d\u5bf9\u5df2\u53d6\u6d88\u3002"); // "Pairing cancelled."
            }
            NotificationManager nm = this.activity.getSystemService(NotificationManager.class);
            boolean enabled = nm.areNotificationsEnabled();
            NotificationChannel pairingChannel = enabled ? AudioFocusCompat.getNotificationChannel(nm) : null;
            // A missing channel (null) is allowed through.
            if (!enabled || (pairingChannel != null && pairingChannel.getImportance() == NotificationManager.IMPORTANCE_NONE)) {
                throw new IllegalStateException("\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u91cc\u5141\u8bb8 BM \u901a\u77e5\uff0c\u518d\u4f7f\u7528\u514d\u5206\u5c4f\u914d\u5bf9\u3002"); // "Allow BM notifications in the phone settings, then use pairing without split screen."
            }

            // Stored before the timeout is armed, so the catch block can settle it through
            // completePairing if a later step throws.
            this.pendingResult = resultCallback;
            ExecutorTask timeoutRunnable = new ExecutorTask(5, this, tokenCopy);
            this.mainHandler.postDelayed(timeoutRunnable, 8000L);
            this.timeoutTask = timeoutRunnable;
            Intent pairingIntent = new Intent(this.activity, BMAdbPairingService.class)
                .setAction("bm.adb.pairing.BEGIN")
                .putExtra("token", tokenCopy);
            AudioFocusCompat.startServiceCompat(this.activity, pairingIntent);
        } catch (Exception e) {
            // Any failure cancels the token. If a pending result exists it is settled through
            // completePairing, which also removes the timeout; otherwise the caller's callback
            // gets the error directly.
            this.pairingToken = null;
            ResultCallback existing = this.pendingResult;
            String errMsg = "\u65e0\u6cd5\u5f00\u542f\u914d\u5bf9\u901a\u77e5\u3002"; // "Could not enable the pairing notification."
            String msg;
            if (existing != null) {
                String eMsg = e.getMessage();
                msg = eMsg != null ? eMsg : errMsg;
                completePairing(msg);
            } else {
                String eMessage = e.getMessage();
                resultCallback.error("pairing_notifications", eMessage != null ? eMessage : errMsg, null);
            }
        }
    }

    public final void bindAdbService() {
        if (!this.closed && !this.bindRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(this.activity, BMAdbService.class);
            // Binding is requested only on API 30 and above.
            this.bindRequested = this.activity.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public final void waitForNotification(String token, long deadlineMs) {
        // Returns silently for a stale poll, such as when the token has changed or the result has
        // already been answered, so old callbacks cannot settle a newer attempt.
        if (ObjectUtils.areEqual(this.pairingToken, token) && this.pendingResult != null && !this.closed) {
            NotificationManager nm = this.activity.getSystemService(NotificationManager.class);
            boolean enabled = nm.areNotificationsEnabled();
            NotificationChannel pairingChannel = enabled ? AudioFocusCompat.getNotificationChannel(nm) : null;
            boolean disabled = !enabled || (pairingChannel != null && pairingChannel.getImportance() == NotificationManager.IMPORTANCE_NONE);
            if (disabled) {
                completePairing("\u914d\u5bf9\u901a\u77e5\u88ab\u5173\u95ed\uff0c\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u91cc\u5141\u8bb8 BM \u7684\u201cADB \u914d\u5bf9\u201d\u901a\u77e5\u3002"); // "Pairing notifications are turned off. Allow BM's "ADB pairing" notification in the phone settings."
                // A disabled channel both fails the waiting result and cancels the pairing for
                // this token.
                ContextUtils.cancelPairing(token);
            } else {
                StatusBarNotification[] notifications = nm.getActiveNotifications();
                boolean found = false;
                for (StatusBarNotification notification : notifications) {
                    // Matches only notification id 4102 on the "bm-adb-pairing" channel.
                    if (notification.getId() == 4102 && ObjectUtils.areEqual(notification.getNotification().getChannelId(), "bm-adb-pairing")) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    completePairing(null);
                } else if (SystemClock.elapsedRealtime() >= deadlineMs) {
                    completePairing("系统未显示配对通知，请检查配对通知权限后重新开始。");
                    ContextUtils.cancelPairing(token);
                } else {
                    PairingNotificationCheck check = new PairingNotificationCheck(this, token, deadlineMs);
                    this.mainHandler.postDelayed(check, 100L);
                }
            }
        }
    }

    public final void failAllPending() {
        Collection values = this.pendingResults.values();
        // Copies the values before clearing, so the callbacks run on a snapshot and the map is
        // already empty while they run.
        Iterable snapshot = ListUtils.toList(values);
        this.pendingResults.clear();

        for (Object r : snapshot) {
            ((ResultCallback) r).error("adb_service", "ADB \u670d\u52a1\u6b63\u5728\u6062\u590d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002", null); // "The ADB service is recovering. Please try again shortly."
        }
    }

    public final void completePairing(String eMsg) {
        ExecutorTask timeout = this.timeoutTask;
        if (timeout != null) {
            this.mainHandler.removeCallbacks(timeout);
        }
        this.timeoutTask = null;
        ResultCallback pending = this.pendingResult;
        this.pendingResult = null;
        // A null message means success; any other message becomes a "pairing_notifications" error.
        // Either way the result is answered only if one was still pending.
        if (eMsg == null) {
            if (pending != null) {
                pending.success(null);
            }
        } else if (pending != null) {
            pending.error("pairing_notifications", eMsg, null);
        }
    }

    public final void setForeground(boolean isForeground) {
        // The flag is stored even when no message is sent.
        this.foreground = isForeground;
        if (!this.closed) {
            try {
                Messenger binder = this.messenger;
                if (binder == null) {
                    return;
                }
                // Message code 3, the same code ServiceStatusTask handles as a
                // foreground/background log event. A RemoteException is swallowed, so a dead
                // service does not break the caller.
                Message msg = Message.obtain(null, 3);
                Bundle bundle = new Bundle();
                bundle.putBoolean("foreground", isForeground);
                msg.setData(bundle);
                binder.send(msg);
            } catch (RemoteException e) {
            }
        }
    }
}
