/*
 * bm/adb pairing, discovery, settings, info, the foreground report and the pairing part of
 * teardown, through MainActivity's start and the channel; Android's part (starting the pairing
 * service, delivering the notification's actions, the permission answer, the clock) is played
 * through Robolectric, and the phone's mDNS responder through Robolectric's NsdManager listeners.
 * Then the token, code and port rules and error paths.
 */
package unnamed;

import static com.vellalor.bm_control.AppHarness.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vellalor.bm_control.AppHarness;
import com.vellalor.bm_control.BMAdbPairingService;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AdbPairingTest {
    /**
     * Thirty-two lowercase hex characters. The same value in uppercase is refused in
     * badOrSecondTokenIsRefused, and other tests swap the first two characters for "ff" to make a
     * token that differs only there.
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";
    /**
     * The service types double as the keys under which the shadow NsdManager holds discovery
     * listeners, and the PAIR type also prefixes the backoff key.
     */
    private static final String PAIR = "_adb-tls-pairing._tcp.";
    private static final String TLS = "_adb-tls-connect._tcp.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every call the app makes to Dart on bm/adb. If dartAnswer is a String[], Dart answers
     * with a pair_failed error carrying its first element as the message; any other value, null by
     * default, comes back as success.
     */
    private final List<MethodCall> dartCalls = new ArrayList<>();
    private Object dartAnswer;
    private AppHarness h;
    private PairingController ctrl;
    private ServiceController<BMAdbPairingService> sc;

    @Before
    public void setUp() {
        // Granted before start so that pairingBegin goes straight to the service.
        // s3DestroyAnswersBeginWaitingForPermission and permissionAnswerContinuesBegin deny the
        // permission again to take the asking path.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        h = AppHarness.start();
        ctrl = h.activity.adbPairingSession;
        // Done before anything is advertised, so that a responder on the loopback host counts as
        // the phone itself.
        ownAddress(ctrl.discovery);
        h.messenger.setDartHandler("bm/adb", (call, result) -> {
            dartCalls.add(call);
            if (dartAnswer instanceof String[]) {
                result.error("pair_failed", ((String[]) dartAnswer)[0], null);
            } else {
                result.success(dartAnswer);
            }
        });
    }

    @After
    public void tearDown() {
        // Both fields are static, so without this they would carry this test's service and
        // controller into the next test.
        BMAdbPairingService.instance = null;
        BMAdbPairingService.controller = null;
    }

    // The phone's own address is the loopback address.
    private static void ownAddress(AdbServiceDiscovery discovery) {
        // Sets the same loopback link address on every network the shadow ConnectivityManager
        // lists. foreignAddressAndLostServiceGiveNoPort relies on ::1 being absent from this list.
        ConnectivityManager cm = discovery.connectivityManager;
        LinkProperties lp = new LinkProperties();
        lp.addLinkAddress(new LinkAddress(InetAddress.getLoopbackAddress(), 8));
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm).setLinkProperties(network, lp);
        }
    }


    private Map<?, ?> map(String method) {
        return (Map<?, ?>) ok(h.call("bm/adb", method, null));
    }

    /**
     * Fails the test on any error code, with the whole reply as the message, or on
     * not-implemented; otherwise it returns the reply's value.
     */
    private static Object ok(DartMessenger.Reply reply) {
        assertNull(reply.toString(), reply.errorCode);
        assertFalse(reply.notImplemented);
        return reply.value;
    }

    /** Plays the phone's mDNS responder: announces a service and answers its resolves. */
    private void advertise(NsdManager nsd, String type, String name, InetAddress host, int port) {
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName(name);
        found.setServiceType(type);
        for (NsdManager.DiscoveryListener listener : shadowOf(nsd).getDiscoveryListeners(type)) {
            listener.onServiceFound(found);
        }
        h.idle();
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(name);
        resolved.setServiceType(type);
        resolved.setHost(host);
        resolved.setPort(port);
        List<NsdManager.ResolveListener> asked = shadowOf(nsd).getResolveListeners(found);
        for (NsdManager.ResolveListener listener : asked != null ? asked : new ArrayList<NsdManager.ResolveListener>()) {
            listener.onServiceResolved(resolved);
        }
        h.idle();
    }

    // The next start of the pairing service (the ADB service's bind is recorded there too).
    private Intent nextPairingStart() {
        // Pops started-service intents until one names a class ending in PairingService and
        // discards the rest. It returns null once the queue is empty, which tests use to prove
        // that no pairing start happened.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().endsWith("PairingService"));
        return intent;
    }

    /** Android starts the pairing service with the intent the controller sent. */
    private BMAdbPairingService runService() {
        Intent intent = nextPairingStart();
        assertEquals("bm.adb.pairing.BEGIN", intent.getAction());
        // The controller is kept so that notificationButtonsAndExpiryEndSession can destroy the
        // service.
        sc = Robolectric.buildService(BMAdbPairingService.class, intent).create().startCommand(0, 1);
        return sc.get();
    }

    private BMAdbPairingService begin() {
        // Not awaited yet, because the reply comes only after the service has started. The order
        // is: send, idle so the controller sends its start intent, run the service, then await.
        DartMessenger.Reply reply = h.messenger.call("bm/adb", "pairingBegin", args("token", TOKEN));
        h.idle();
        BMAdbPairingService service = runService();
        assertNull(ok(h.await(reply)));
        // The service owns a separate discovery instance, which needs the loopback address too.
        ownAddress(service.discovery);
        return service;
    }

    private Notification shown() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The pairing notification is posted under id 4102. A null result means it was removed, as
        // ended checks.
        return shadowOf(nm).getNotification(4102);
    }

    /** The user presses a notification action; Android delivers the broadcast to the receiver. */
    private void press(String label, String typed) {
        for (Notification.Action action : shown().actions) {
            if (!action.title.toString().equals(label)) {
                continue;
            }
            Intent typedInput = new Intent();
            if (typed != null) {
                Bundle input = new Bundle();
                input.putCharSequence("pairing-code", typed);
                RemoteInput.addResultsToIntent(action.getRemoteInputs(), typedInput, input);
            }
            try {
                action.actionIntent.send(app, 0, typedInput);
            } catch (PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            h.idle();
            return;
        }
        throw new AssertionError("no action " + label);
    }

    /**
     * Both ports are known before the code is pressed, so the code can go to Dart at once.
     * missingPortsGiveUpAfterTenSeconds advertises only PAIR.
     */
    private void bothPorts(BMAdbPairingService service) {
        advertise(service.discovery.nsdManager, PAIR, "adb-phone", InetAddress.getLoopbackAddress(), 37123);
        advertise(service.discovery.nsdManager, TLS, "adb-phone", InetAddress.getLoopbackAddress(), 41234);
    }

    /**
     * A finished pairing leaves no session, no notification and no token in the controller.
     */
    private void ended(BMAdbPairingService service) {
        assertNull(service.session);
        assertNull(shown());
        assertNull(ctrl.pairingToken);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void a1DiscoveryReportsOwnPorts() {
        // Before anything is advertised, discoveryStart already reports scanning with no ports.
        Map<?, ?> start = map("discoveryStart");
        assertEquals(true, start.get("scanning"));
        assertNull(start.get("pairPort"));
        NsdManager nsd = ctrl.discovery.nsdManager;
        advertise(nsd, PAIR, "adb-phone", InetAddress.getLoopbackAddress(), 37123);
        advertise(nsd, TLS, "adb-phone", InetAddress.getLoopbackAddress(), 41234);
        Map<?, ?> found = map("discovery");
        assertEquals(37123, found.get("pairPort"));
        assertEquals(41234, found.get("tlsPort"));
        assertNull(ok(h.call("bm/adb", "discoveryStop", null)));
        // Stopping discovery clears both ports and the scanning flag.
        assertEquals(args("pairPort", null, "tlsPort", null, "scanning", false), map("discovery"));
    }

    @Test
    public void a2BeginShowsNotification() {
        begin();
        Notification n = shown();
        assertEquals("bm-adb-pairing", n.getChannelId());
        // These are the two actions that other tests press by label.
        assertEquals(2, n.actions.length);
    }

    @Test
    public void a3CodeGoesToDartAndNullEndsPairing() {
        BMAdbPairingService service = begin();
        bothPorts(service);
        // The code is typed with surrounding spaces, yet Dart receives "123456" trimmed, and no
        // further spaces are allowed.
        press("\u8f93\u5165\u914d\u5bf9\u7801", " 123456 ");
        h.idle();
        assertEquals(1, dartCalls.size());
        assertEquals("pairingCode", dartCalls.get(0).method);
        // Dart receives the discovery state merged with the token and the code.
        assertEquals(args("pairPort", 37123, "tlsPort", 41234, "scanning", true, "token", TOKEN, "code", "123456"),
                dartCalls.get(0).arguments);
        // Dart's null success answer ends the pairing entirely.
        ended(service);
    }

    @Test
    public void a4CancelFromAppEndsSession() {
        BMAdbPairingService service = begin();
        // A token that differs only in its first two characters still gets a success reply, but
        // the session stays open.
        assertNull(ok(h.call("bm/adb", "pairingCancel", args("token", "ff" + TOKEN.substring(2)))));
        assertNotNull(service.session);
        assertNull(ok(h.call("bm/adb", "pairingCancel", args("token", TOKEN))));
        ended(service);
    }

    @Test
    public void a5SettingsScreens() throws Exception {
        // The empty task on the controller's executor is awaited before the settings calls are
        // made.
        ctrl.executor.submit(() -> { }).get();
        assertNull(ok(h.call("bm/adb", "notificationSettings", null)));
        Intent channel = shadowOf(h.activity).getNextStartedActivity();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", channel.getAction());
        assertEquals("bm-adb-pairing", channel.getStringExtra("android.provider.extra.CHANNEL_ID"));
        assertNull(ok(h.call("bm/adb", "backgroundSettings", null)));
        Intent battery = shadowOf(h.activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", battery.getAction());
        // The battery request names this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        assertNull(ok(h.call("bm/adb", "settings", null)));
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(h.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void a6InfoAnswersFromExecutor() {
        // The values follow from the runtime here and from setUp having granted
        // POST_NOTIFICATIONS.
        Map<?, ?> info = map("info");
        assertEquals(35, info.get("sdk"));
        assertEquals(true, info.get("pairingSupported"));
        assertEquals(true, info.get("notificationsEnabled"));
        assertEquals(true, info.get("notificationPermission"));
    }

    @Test
    public void s2FirstResumeRunsOneTimeStartOnce() throws Exception {
        assertTrue(ctrl.firstResumeDone);
        // The notification channel is checked only after an empty task on the executor has
        // finished.
        ctrl.executor.submit(() -> { }).get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("bm-adb-pairing"));
        // Once the channel is deleted, a further pause and resume leave it deleted, so the
        // one-time start does not run again.
        nm.deleteNotificationChannel("bm-adb-pairing");
        h.controller.pause().resume();
        ctrl.executor.submit(() -> { }).get();
        assertNull(nm.getNotificationChannel("bm-adb-pairing"));
    }

    @Test
    public void s3DestroyAnswersBeginWaitingForPermission() {
        // With the permission denied, begin asks for it under request code 4102, the same number
        // as the notification id, and waits.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DartMessenger.Reply reply = h.messenger.call("bm/adb", "pairingBegin", args("token", TOKEN));
        h.idle();
        assertEquals(4102, shadowOf(h.activity).getLastRequestedPermission().requestCode);
        h.destroy();
        // Teardown answers the waiting begin with pairing_closed and clears the static controller.
        assertEquals("pairing_closed", h.await(reply).errorCode);
        assertNull(BMAdbPairingService.controller);
    }

    @Test
    public void permissionAnswerContinuesBegin() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DartMessenger.Reply reply = h.messenger.call("bm/adb", "pairingBegin", args("token", TOKEN));
        h.idle();
        assertNull(nextPairingStart());
        // A grant result of 0 is PERMISSION_GRANTED. Answering request 4102 resumes the begin,
        // which then starts the service.
        h.activity.onRequestPermissionsResult(4102, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {0});
        runService();
        assertNull(ok(h.await(reply)));
    }

    @Test
    public void badOrSecondTokenIsRefused() {
        // Uppercase hex is refused even with no session open. After a begin, a second begin with
        // the right token is refused as well.
        assertEquals("adb_service", h.call("bm/adb", "pairingBegin", args("token", "0123456789ABCDEF0123456789ABCDEF")).errorCode);
        begin();
        assertEquals("adb_service", h.call("bm/adb", "pairingBegin", args("token", TOKEN)).errorCode);
    }

    @Test
    public void disabledNotificationsFailBegin() {
        // With notifications off, begin fails at once, stores no token and starts no service.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals("pairing_notifications", h.call("bm/adb", "pairingBegin", args("token", TOKEN)).errorCode);
        assertNull(ctrl.pairingToken);
        assertNull(nextPairingStart());
    }

    @Test
    public void beginTimesOutWhenServiceNeverShows() {
        DartMessenger.Reply reply = h.messenger.call("bm/adb", "pairingBegin", args("token", TOKEN));
        h.idle();
        // Nine seconds with no service start are enough for begin to fail, and the token is
        // dropped as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("pairing_notifications", h.await(reply).errorCode);
        assertNull(ctrl.pairingToken);
        // The late start finds its token no longer current and shows nothing.
        BMAdbPairingService late = runService();
        assertNull(late.session);
    }

    @Test
    public void dartErrorShowsTextAndOffersEntryAgain() {
        BMAdbPairingService service = begin();
        bothPorts(service);
        // Dart fails the pairing, and its message becomes the notification text.
        dartAnswer = new String[] {"\u914d\u5bf9\u7801\u9519\u8bef"};
        press("\u8f93\u5165\u914d\u5bf9\u7801", "654321");
        h.idle();
        assertEquals("\u914d\u5bf9\u7801\u9519\u8bef", text(shown()));
        // The session stays open and idle with both actions offered again, and the token is kept
        // so that the user can retry.
        assertEquals(2, shown().actions.length);
        assertFalse(service.session.inProgress);
        assertEquals(TOKEN, ctrl.pairingToken);
    }

    @Test
    public void malformedCodeGetsRetryPrompt() {
        BMAdbPairingService service = begin();
        bothPorts(service);
        // Five digits are rejected before Dart is called, and the notification asks again.
        press("\u8f93\u5165\u914d\u5bf9\u7801", "12345");
        assertTrue(dartCalls.isEmpty());
        assertTrue(text(shown()).contains("\u516d\u4f4d\u7801"));
    }

    @Test
    public void missingPortsGiveUpAfterTenSeconds() {
        BMAdbPairingService service = begin();
        // Only the pairing port is found, so the connect port never arrives.
        advertise(service.discovery.nsdManager, PAIR, "adb-phone", InetAddress.getLoopbackAddress(), 37123);
        press("\u8f93\u5165\u914d\u5bf9\u7801", "123456");
        // Eleven seconds let the port wait run out without any call to Dart. The session stays
        // open but is not in progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(dartCalls.isEmpty());
        assertTrue(text(shown()).startsWith("\u672a\u627e\u5230\u7aef\u53e3"));
        assertFalse(service.session.inProgress);
    }

    @Test
    public void foreignAddressAndLostServiceGiveNoPort() throws Exception {
        map("discoveryStart");
        NsdManager nsd = ctrl.discovery.nsdManager;
        // Another host's service: the IPv6 loopback is not among the phone's own addresses here.
        advertise(nsd, PAIR, "adb-other", InetAddress.getByName("::1"), 37123);
        assertNull(map("discovery").get("pairPort"));
        // The connect service is resolved on the phone's own address; losing it then removes its
        // port.
        advertise(nsd, TLS, "adb-phone", InetAddress.getLoopbackAddress(), 41234);
        NsdServiceInfo lost = new NsdServiceInfo();
        lost.setServiceName("adb-phone");
        lost.setServiceType(TLS);
        shadowOf(nsd).getDiscoveryListeners(TLS).get(0).onServiceLost(lost);
        h.idle();
        assertNull(map("discovery").get("tlsPort"));
    }

    @Test
    public void notificationButtonsAndExpiryEndSession() throws Exception {
        BMAdbPairingService service = begin();
        press("\u53d6\u6d88", null);
        ended(service);
        service = begin();
        // A copy of the delete intent carrying a mismatched token is sent as a plain broadcast,
        // and the session survives it.
        Intent stale = new Intent(shadowOf(shown().deleteIntent).getSavedIntent()).putExtra("token", "ff" + TOKEN.substring(2));
        app.sendBroadcast(stale);
        h.idle();
        assertNotNull(service.session);
        // The real delete intent, as sent when the notification is dismissed, ends the session.
        shown().deleteIntent.send();
        h.idle();
        ended(service);
        service = begin();
        // Five minutes of main-looper time expire a session that has gone unused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        ended(service);
        service = begin();
        // Destroying the service ends its session too.
        sc.destroy();
        ended(service);
    }

    @Test
    public void stuckResolveTimesOutAndNextServiceResolves() {
        map("discoveryStart");
        NsdManager nsd = ctrl.discovery.nsdManager;
        // This service is found but never resolved, so its resolve hangs.
        NsdServiceInfo silent = new NsdServiceInfo();
        silent.setServiceName("adb-silent");
        silent.setServiceType(PAIR);
        shadowOf(nsd).getDiscoveryListeners(PAIR).get(0).onServiceFound(silent);
        h.idle();
        advertise(nsd, TLS, "adb-phone", InetAddress.getLoopbackAddress(), 41234);
        // The connect service's resolve waits behind the hung one, so no port appears yet.
        assertNull(map("discovery").get("tlsPort"));
        // Five seconds time out the hung resolve, after which the next advertisement resolves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        advertise(nsd, TLS, "adb-phone", InetAddress.getLoopbackAddress(), 41234);
        assertEquals(41234, map("discovery").get("tlsPort"));
        // The timed-out service is backed off before it is asked again.
        assertTrue(ctrl.discovery.backoffUntil.containsKey(PAIR + "/adb-silent"));
    }

    @Test
    public void statusWithoutServiceAnswerTimesOut() {
        // A messenger whose handler swallows every message, so status never gets an answer from
        // the service.
        ctrl.messenger = new android.os.Messenger(new android.os.Handler(Looper.getMainLooper(), msg -> true));
        DartMessenger.Reply reply = h.messenger.call("bm/adb", "status", null);
        h.idle();
        assertFalse(reply.done);
        // After eight seconds status fails with adb_service, and its pending result is removed
        // rather than leaked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("adb_service", h.await(reply).errorCode);
        assertTrue(ctrl.pendingResults.isEmpty());
    }
}
