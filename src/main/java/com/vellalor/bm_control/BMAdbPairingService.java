/*
 * Runs one ADB pairing session at a time as a foreground service driven by a notification. A BEGIN
 * command with a 32-hex-digit token that the static controller accepts replaces any earlier
 * session, shows the notification, starts service discovery and arms a five-minute timeout. A
 * six-digit code typed into the notification's reply field is then combined with the discovered
 * pairing and TLS ports and sent over the bridge's platform channel, and PairingResultCallback
 * receives the outcome. The static instance lets BMAdbPairingReceiver reach the live service, and
 * stopPairing tears everything down and reports to the controller.
 */
package com.vellalor.bm_control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.ActionCompat;
import unnamed.AdbServiceDiscovery;
import unnamed.Api31Compat;
import unnamed.ApiCompat;
import unnamed.AudioFocusCompat;
import unnamed.ChannelResultAdapter;
import unnamed.DispatchRunnable;
import unnamed.Pair;
import unnamed.MapUtils;
import unnamed.ServiceRef;
import unnamed.PairingSession;
import unnamed.PairingController;
import unnamed.PairingResultCallback;
import unnamed.MethodChannel;
import unnamed.StringUtils;

public final class BMAdbPairingService extends Service {
  /**
   * Every use re-reads this field and checks isCurrent(token), so a session whose token the
   * controller no longer accepts is dropped. When it is null, pairing stops.
   */
  public static ServiceRef controller;
  /**
   * Set in onCreate and cleared in onDestroy only while it still points at this service, so the
   * receiver sees null when no service is running.
   */
  public static BMAdbPairingService instance;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final DispatchRunnable timeoutTask = new DispatchRunnable(3, this);
  public AdbServiceDiscovery discovery;
  /**
   * Null whenever no pairing is active. showNotification tests it, and createActionIntent
   * dereferences it, so building a notification needs a session.
   */
  public PairingSession session;

  /**
   * The data URI embeds the token and the action because extras are ignored when PendingIntents
   * are matched. Without it, two intents with the same action but different tokens would share one
   * PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the token.
   */
  public PendingIntent createActionIntent(String action, boolean input) {
    PairingSession session = this.session; session.getClass();
    String token = session.token;
    Intent intent = new Intent(this, BMAdbPairingReceiver.class)
        .setAction(action)
        .setData(Uri.parse("bm-adb-pairing://" + token + "/" + action))
        .putExtra("token", token);
    intent.getClass();
    // The reply action must stay mutable so RemoteInput can attach the typed code.
    return PendingIntent.getBroadcast(this, 0, intent,
        ((input && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE
            : input ? 0 : PendingIntent.FLAG_IMMUTABLE) | PendingIntent.FLAG_UPDATE_CURRENT));
  }
  @Override public IBinder onBind(Intent intent) { return null; }
  /**
   * Registers the static instance and creates the notification channel before any command can post
   * a notification.
   */
  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    discovery = new AdbServiceDiscovery(this);
    NotificationManager notificationManager = getSystemService(NotificationManager.class);
    AudioFocusCompat.prepareChannel();
    notificationManager.createNotificationChannel(AudioFocusCompat.pairingChannel());
  }
  /**
   * Ends any session first with a closing message for the controller. It then releases the static
   * reference only if no newer service has replaced it.
   */
  @Override public void onDestroy() {
    stopPairing("\u914d\u5bf9\u901a\u77e5\u5df2\u505c\u6b62\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb\u3002");
    if (instance == this) instance = null;
    super.onDestroy();
  }
  /**
   * Every path returns START_NOT_STICKY, so the system does not recreate the service after
   * killing it. A missing or unknown action stops pairing.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent != null ? intent.getAction() : null;
    if (action != null) {
      switch (action) {
      case "bm.adb.pairing.BEGIN":
        String token = intent.getStringExtra("token");
        if (token == null) token = "";
        // The token must be exactly 32 lowercase hex characters. Anything else, or a token the
        // controller does not report as current, falls through to stopSelf.
        Pattern PAIRING_TOKEN_PATTERN = Pattern.compile("[0-9a-f]{32}");
        PAIRING_TOKEN_PATTERN.getClass();
        if (PAIRING_TOKEN_PATTERN.matcher(token).matches()) {
          ServiceRef ref = controller;
          if (ref != null && ref.isCurrent(token)) {
            PairingSession session = this.session;
            // The earlier session is closed and reported finished with no message before it is
            // replaced. All pending retries and the old timeout are then removed.
            if (session != null) {
              session.closed = true;
              ServiceRef controller = BMAdbPairingService.controller;
              if (controller != null) controller.finish(session.token, null);
            }
            handler.removeCallbacksAndMessages(null);
            // The session's validity ends five minutes from now, matching the timeout posted
            // below.
            this.session = new PairingSession(token,
              SystemClock.elapsedRealtime() + 300000L);
            try {
              ApiCompat.startPairingForeground(this,
                buildNotification("\u4fdd\u6301\u7cfb\u7edf\u914d\u5bf9\u7801\u7a97\u53e3\u6253\u5f00\uff0c\u5411\u4e0b\u5c55\u5f00\u672c\u901a\u77e5\uff0c\u70b9\u4e0b\u65b9\u201c\u8f93\u5165\u914d\u5bf9\u7801\u201d\u586b\u5199\u516d\u4f4d\u7801\uff0c\u65e0\u9700\u5206\u5c4f\u6216\u5207\u56de BM\u3002"));
              discovery.startDiscovery(true, true);
              handler.postDelayed(timeoutTask, 300000L);
              ServiceRef controller = BMAdbPairingService.controller;
              // The controller is re-read after the notification and discovery start, and the
              // bridge is given a deadline five seconds ahead.
              if (controller != null && controller.isCurrent(token)) {
                ((PairingController) controller.bridge).waitForNotification(token,
                  SystemClock.elapsedRealtime() + 5000L);
              }
              return START_NOT_STICKY;
            } catch (Exception ex) {
              ServiceRef ref2 = controller;
              if (ref2 != null && ref2.isCurrent(token))
                ((PairingController) ref2.bridge).completePairing("\u65e0\u6cd5\u663e\u793a\u914d\u5bf9\u901a\u77e5\uff0c\u8bf7\u68c0\u67e5\u901a\u77e5\u6743\u9650\u540e\u91cd\u65b0\u5f00\u59cb\u3002");
              stopPairing(null);
              return START_NOT_STICKY;
            }
          }
        }
        stopSelf();
        return START_NOT_STICKY;
      case "bm.adb.pairing.REPLY":
        handleReply(intent);
        return START_NOT_STICKY;
      case "bm.adb.pairing.CANCEL":
        PairingSession session = this.session;
        // Cancel acts only when the current session accepts the intent's token at this moment.
        // Otherwise the command does nothing.
        if (session != null && session.isValid(
            intent.getStringExtra("token"),
            SystemClock.elapsedRealtime()))
          stopPairing(null);
        return START_NOT_STICKY;
      }
    }
    stopPairing(null);
    return START_NOT_STICKY;
  }
  /**
   * Also called from BMAdbPairingReceiver. A reply is ignored without a live session, with a
   * rejected token, or while an attempt is running. The inProgress flag set below blocks a second
   * submission until attemptPairing gives up.
   */
  public void handleReply(Intent intent) {
    PairingSession session = this.session;
    if (session == null) return;
    String token = intent.getStringExtra("token");
    long now = SystemClock.elapsedRealtime();
    if (!session.isValid(token, now) || session.inProgress) return;
    Bundle results = RemoteInput.getResultsFromIntent(intent);
    CharSequence value = results != null
      ? results.getCharSequence("pairing-code") : null;
    String code = value != null ? value.toString() : null;
    if (code == null) code = "";
    // Surrounding whitespace is removed, so " 123456 " still passes. Missing input becomes empty
    // and gets the retry prompt below.
    code = StringUtils.trim(code).toString();
    // Validity is checked again with a fresh clock value after the input has been read.
    if (session.isValid(token, SystemClock.elapsedRealtime()) && !session.inProgress) {
      Pattern PAIRING_CODE_PATTERN = Pattern.compile("[0-9]{6}");
      PAIRING_CODE_PATTERN.getClass();
      if (PAIRING_CODE_PATTERN.matcher(code).matches()) {
        session.inProgress = true;
        showNotification("\u6b63\u5728\u8bc6\u522b\u672c\u673a\u7aef\u53e3\uff0c\u8bf7\u4fdd\u6301\u7cfb\u7edf\u914d\u5bf9\u5f39\u7a97\u6253\u5f00\u2026");
        // The port search may run for up to ten seconds from this point.
        attemptPairing(session, code,
          SystemClock.elapsedRealtime() + 10000L);
        return;
      }
    }
    showNotification("\u8bf7\u8f93\u5165\u7cfb\u7edf\u5f39\u7a97\u4e2d\u7684\u5b8c\u6574\u516d\u4f4d\u7801\u3002");
  }
  /**
   * Polls discovery every 500 ms until both ports are known or the deadline passes, so a
   * ten-second deadline allows about twenty tries. Each round first checks that the same session
   * object is still current and valid, so stopPairing or a new BEGIN quietly ends the loop.
   */
  public void attemptPairing(PairingSession session, final String code, final long searchDeadline) {
    if (this.session != session) return;
    String token = session.token;
    if (!session.isValid(token, SystemClock.elapsedRealtime())) return;
    Map<String, Object> services = discovery.buildServiceMap();
    int pairPort = 0;
    Object port = services.get("pairPort");
    // A missing or non-Integer entry counts as 0, which fails the range check below and leads to a
    // retry.
    port = port instanceof Integer ? (Integer) port : null;
    if (port != null) pairPort = (Integer) port;
    int tlsPort = 0;
    port = services.get("tlsPort");
    port = port instanceof Integer ? (Integer) port : null;
    if (port != null) tlsPort = (Integer) port;
    // Both ports must lie in 1024..65535 and differ. For example, pairPort 37123 with tlsPort
    // 41234 passes. A missing tlsPort (0), or two equal ports, waits for another discovery round.
    if (pairPort >= 1024 && pairPort < 65536 && tlsPort >= 1024 && tlsPort < 65536 && pairPort != tlsPort) {
      final ServiceRef ref = controller;
      // Without a controller there is nowhere to send the code, so the session ends.
      if (ref == null) { stopPairing(null); return; }
      showNotification("\u6b63\u5728\u914d\u5bf9\u5e76\u8fde\u63a5\u7535\u8111\uff0c\u8bf7\u4fdd\u6301\u7cfb\u7edf\u914d\u5bf9\u5f39\u7a97\u6253\u5f00\u2026");
      PairingResultCallback callback = new PairingResultCallback(this, session);
      if (!ref.isCurrent(token)) {
        callback.invoke("\u914d\u5bf9\u5df2\u53d6\u6d88\uff0c\u8bf7\u56de\u5230 BM \u91cd\u65b0\u5f00\u59cb\u3002");
        return;
      }
      MethodChannel channel = ((PairingController) ref.bridge).channel;
      Map<String, Object> args = new LinkedHashMap<>(services);
      // The arguments are the discovered service map plus the token and code. These two keys
      // overwrite any entries of the same name from discovery.
      args.putAll(MapUtils.mapOf(new Pair("token", token), new Pair("code", code)));
      channel.invokeMethod("pairingCode", args, new ChannelResultAdapter(callback));
      return;
    }
    if (SystemClock.elapsedRealtime() < searchDeadline)
      handler.postDelayed(
        () -> attemptPairing(session, code, searchDeadline),
        500L);
    else {
      // Clearing inProgress lets the next reply start a new search, and the rebuilt notification
      // offers code entry again.
      session.inProgress = false;
      showNotification("\u672a\u627e\u5230\u7aef\u53e3\u3002\u4fdd\u6301\u201c\u4f7f\u7528\u914d\u5bf9\u7801\u914d\u5bf9\u8bbe\u5907\u201d\u5f39\u7a97\u6253\u5f00\uff0c\u91cd\u65b0\u8f93\u5165\u516d\u4f4d\u7801\u3002");
    }
  }
  /**
   * Does nothing once the session is cleared, so late retries or callbacks cannot bring the
   * notification back after stopPairing. Posting again under the same id replaces the visible
   * notification.
   */
  public void showNotification(String text) {
    if (session != null)
      getSystemService(NotificationManager.class).notify(
        4102, buildNotification(text));
  }
  /**
   * The title and the available actions follow session.inProgress. Code entry is offered only
   * while no attempt is running, while cancel and the delete intent are always attached.
   */
  public Notification buildNotification(String text) {
    Notification.Builder builder = AudioFocusCompat.newNotificationBuilder(this).setSmallIcon(R.drawable.ic_notification)
      .setContentTitle(session != null && session.inProgress
        ? "BM\uff1a\u6b63\u5728\u914d\u5bf9 ADB" : "BM\uff1a\u5c55\u5f00\u901a\u77e5\uff0c\u8f93\u5165 ADB \u914d\u5bf9\u7801")
      .setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text))
      .setDeleteIntent(createActionIntent("bm.adb.pairing.DISMISS", false))
      .setOngoing(true).setOnlyAlertOnce(true).setVisibility(Notification.VISIBILITY_PRIVATE)
      .setCategory(Notification.CATEGORY_MESSAGE);
    builder.getClass();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Api31Compat.applyImmediateDisplay(builder);
    if (session != null && !session.inProgress) {
      Icon icon = Icon.createWithResource(this, android.R.drawable.ic_menu_edit);
      PendingIntent intent = createActionIntent("bm.adb.pairing.REPLY", true);
      Notification.Action.Builder actionBuilder = ActionCompat.prepareReply(new Notification.Action
          .Builder(icon, "\u8f93\u5165\u914d\u5bf9\u7801", intent)
          .addRemoteInput(new RemoteInput.Builder("pairing-code")
            .setLabel("\u516d\u4f4d\u914d\u5bf9\u7801").build())
          .setAllowGeneratedReplies(false));
      actionBuilder.getClass();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Api31Compat.applyActionBehavior(actionBuilder);
      builder.addAction(actionBuilder.build());
    }
    Icon icon = Icon.createWithResource(this, android.R.drawable.ic_menu_close_clear_cancel);
    PendingIntent intent = createActionIntent("bm.adb.pairing.CANCEL", false);
    builder.addAction(new Notification.Action
      .Builder(icon, "\u53d6\u6d88", intent).build());
    Notification notification = builder.build();
    notification.getClass();
    return notification;
  }
  /**
   * The field is cleared and the session marked closed first, so queued retries and callbacks
   * holding the old object treat it as ended. With no session, discovery and the service still
   * stop but nothing is reported. The controller is told last, with the given message or null.
   */
  public void stopPairing(String message) {
    PairingSession session = this.session;
    this.session = null;
    if (session != null) session.closed = true;
    handler.removeCallbacksAndMessages(null);
    discovery.stopDiscovery();
    stopForeground(STOP_FOREGROUND_REMOVE);
    stopSelf();
    ServiceRef ref;
    if (session != null && (ref = controller) != null) ref.finish(session.token, message);
  }
}
