/*
 * BMAdbService: bm/adb start/stop/status/deactivate through MainActivity's channel, the
 * foreground report, the tunnel (the org.webrtc stand-in plays the computer, a loopback server plays
 * the phone's adbd) and recovery; then the tunnel's frame rules and error paths.
 */
package com.vellalor.bm_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import unnamed.BaseComponent;
import unnamed.DartMessenger;
import unnamed.SessionTask;

@RunWith(RobolectricTestRunner.class)
public class AdbServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServerSocket adbd = newServer();
    private ServiceController<BMAdbService> controller;
    private BMAdbService service;
    private AppHarness harness;

    private static ServerSocket newServer() {
        try {
            return new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        adbd.close();
        if (service != null) {
            if (service.adbConnection != null) {
                service.adbConnection.close();
            }
            service.executor.shutdownNow();
        }
    }

    /** Creates the service, binds MainActivity's controller to it and starts the app. */
    private void startBoundApp() {
        controller = Robolectric.buildService(BMAdbService.class).create();
        service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BMAdbService.class), service.onBind(null));
        harness = AppHarness.start();
        harness.idle();
    }

    private DartMessenger.Reply call(String method, Object arguments) {
        return harness.call("bm/adb", method, arguments);
    }

    private static Map<String, Object> config(Object ports) {
        Map<String, Object> args = new HashMap<>();
        args.put("config", "{\"computer\":\"desk\",\"computerId\":\"c1\",\"ports\":" + ports + "}");
        return args;
    }

    /** Dart's start{config}, then Android delivers the intent to the service. */
    private void startSharing() {
        startBoundApp();
        DartMessenger.Reply reply = call("start", config("[" + adbd.getLocalPort() + "]"));
        assertTrue(reply.done && reply.errorCode == null);
        Intent intent = nextStarted("bm.adb.START");
        assertNotNull(intent);
        controller.withIntent(intent).startCommand(0, 1);
        waitFor(() -> service.peerConnection != null);
    }

    /** The computer opens the data channel; returns its end once the service reports "connected". */
    private DataChannel openTunnel() {
        DataChannel channel = service.peerConnection.remoteDataChannel("adb");
        channel.remoteOpen();
        waitFor(() -> service.adbConnection != null && "connected".equals(service.statusState));
        return channel;
    }

    /** The next service intent the app sent with this action (the bind intent has none). */
    private Intent nextStarted(String action) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    private void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in 5 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static byte[] frame(int type, int id, byte[] payload) {
        return ByteBuffer.allocate(6 + payload.length).put((byte) 3).put((byte) type).putInt(id).put(payload).array();
    }

    private static byte[] intBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    private static byte[] next(DataChannel channel) throws InterruptedException {
        byte[] message = channel.remoteReceive(5000);
        assertNotNull("no frame from the phone", message);
        return message;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> status() {
        DartMessenger.Reply reply = call("status", null);
        assertNull(reply.errorCode);
        return (Map<String, Object>) reply.value;
    }

    // ---- one test per job ----

    @Test
    public void startRunsInForegroundAndStopEndsSharing() {
        startSharing();
        assertEquals(4101, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(service.sharingEnabled);
        assertEquals(adbd.getLocalPort(), service.adbPorts[0]);
        assertEquals("desk", BaseComponent.readPairingInfo(app).optString("computer"));

        assertNull(call("stop", null).errorCode);
        Intent stop = nextStarted("bm.adb.STOP");
        assertNotNull(stop);
        controller.withIntent(stop).startCommand(0, 2);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(service.peerConnection);
        assertNull(BaseComponent.readPairingInfo(app));
    }

    @Test
    public void startRightAfterStopKeepsTheServiceInTheForeground() throws Exception {
        startSharing();
        assertNull(call("stop", null).errorCode);
        Map<String, Object> args = new HashMap<>();
        args.put("config", "{\"computer\":\"laptop\",\"computerId\":\"c2\",\"ports\":[" + adbd.getLocalPort() + "]}");
        assertNull(call("start", args).errorCode);
        // The executor is held while both commands arrive; a peer put in place between the stop and the
        // start holds the start inside its work, before sharing is on, while the stop's clean-up runs.
        CountDownLatch release = new CountDownLatch(1);
        service.executor.execute(() -> await(release));
        controller.withIntent(nextStarted("bm.adb.STOP")).startCommand(0, 2);
        CountDownLatch starting = new CountDownLatch(1);
        CountDownLatch resume = new CountDownLatch(1);
        PeerConnection old = new PeerConnectionFactory().createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()),
                new PeerConnection.Observer() {
                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
                        starting.countDown();
                        await(resume);
                    }

                    @Override
                    public void onDataChannel(DataChannel channel) {
                    }
                });
        service.executor.execute(() -> service.peerConnection = old);
        controller.withIntent(nextStarted("bm.adb.START")).startCommand(0, 3);
        release.countDown();
        assertTrue(starting.await(5, TimeUnit.SECONDS));
        harness.idle();
        resume.countDown();
        waitFor(() -> "laptop".equals(status().get("computer")));
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4101));
    }

    @Test
    public void startWithARefusedConfigFailsAndStopsTheService() {
        startBoundApp();
        controller.withIntent(new Intent(app, BMAdbService.class).setAction("bm.adb.START").putExtra("config", "{}")).startCommand(0, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("failed", service.statusState);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4101));
    }

    @Test
    public void statusComesFromTheBoundServiceAndGoesStaleWithoutHostUpdates() throws Exception {
        startSharing();
        Map<String, Object> waiting = status();
        assertEquals("waiting", waiting.get("state"));
        assertEquals(Boolean.TRUE, waiting.get("active"));
        assertEquals("desk", waiting.get("computer"));
        assertEquals(adbd.getLocalPort(), waiting.get("configuredTcpPort"));
        assertEquals("tcp", waiting.get("targetTransport"));

        DataChannel computer = openTunnel();
        computer.remoteSend(("\u0001{\"state\":\"connected\",\"address\":\"localhost:15555\"}").getBytes(StandardCharsets.UTF_8));
        waitFor(() -> "localhost:15555".equals(service.sharingLabel));
        Map<String, Object> connected = status();
        assertEquals("connected", connected.get("state"));
        assertEquals(Boolean.TRUE, connected.get("tunnelOpen"));
        assertEquals("localhost:15555", connected.get("address"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Map<String, Object> stale = status();
        assertEquals("unconfirmed", stale.get("state"));
        assertEquals("", stale.get("address"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deactivateGoesOverTheTunnelOrNeedsActivation() throws Exception {
        startSharing();
        Map<String, Object> none = (Map<String, Object>) call("deactivate", null).value;
        assertEquals("needs_activation", none.get("state"));

        DataChannel computer = openTunnel();
        DartMessenger.Reply reply = call("deactivate", null);
        assertNull(reply.errorCode);
        byte[] message = next(computer);
        assertEquals(1, message[0]);
        assertEquals("deactivate", new JSONObject(new String(message, 1, message.length - 1, StandardCharsets.UTF_8)).getString("op"));
    }

    @Test
    public void foregroundChangesReachTheService() {
        startBoundApp();
        harness.controller.pause().stop();
        waitFor(() -> service.eventLog.toString().contains("ui.background"));
        harness.controller.start().resume();
        waitFor(() -> {
            String log = service.eventLog.toString();
            return log.lastIndexOf("ui.foreground") > log.lastIndexOf("ui.background");
        });
    }

    @Test
    public void tunnelRelaysAStreamBothWays() throws Exception {
        startSharing();
        DataChannel computer = openTunnel();
        computer.remoteSend(frame(1, 7, new byte[] {0}));
        try (Socket phone = adbd.accept()) {
            phone.setSoTimeout(5000);
            InputStream in = phone.getInputStream();
            computer.remoteSend(frame(3, 7, "CNXN".getBytes(StandardCharsets.US_ASCII)));
            byte[] received = new byte[4];
            assertEquals(4, in.readNBytes(received, 0, 4));
            assertArrayEquals("CNXN".getBytes(StandardCharsets.US_ASCII), received);
            assertArrayEquals(frame(4, 7, intBytes(1)), next(computer));

            phone.getOutputStream().write("OKAY".getBytes(StandardCharsets.US_ASCII));
            assertArrayEquals(frame(3, 7, "OKAY".getBytes(StandardCharsets.US_ASCII)), next(computer));

            computer.remoteSend(frame(5, 7, new byte[0]));
            assertEquals(-1, in.read());
        }
        assertArrayEquals(frame(5, 7, new byte[0]), next(computer));
        assertArrayEquals(frame(6, 7, new byte[0]), next(computer));
        waitFor(() -> service.adbConnection.streams.isEmpty());
    }

    @Test
    public void iceFailureReconnectsWithANewSession() {
        startSharing();
        openTunnel();
        PeerConnection first = service.peerConnection;
        int session = service.sessionId;
        first.setIceState(PeerConnection.IceConnectionState.FAILED);
        waitFor(() -> "reconnecting".equals(service.statusState));
        assertNull(service.adbConnection);
        waitFor(() -> service.peerConnection != null);
        assertNotSame(first, service.peerConnection);
        assertTrue(service.sessionId > session);
    }

    @Test
    public void rebootAndLastExitAreReported() {
        app.getSharedPreferences("bm_adb_service", 0).edit()
                .putString("pairingInfo", "{\"computer\":\"desk\",\"computerId\":\"c1\",\"boot\":3}").commit();
        Settings.Global.putInt(app.getContentResolver(), "boot_count", 4);
        shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(
                ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                        .setProcessName(app.getPackageName() + ":adb").setReason(3).setTimestamp(1234L).build());
        startBoundApp();
        Map<String, Object> status = status();
        assertEquals("needs_activation", status.get("state"));
        assertEquals("desk", status.get("computer"));
        assertEquals("low_memory", status.get("lastExitReason"));
        assertEquals(1234L, status.get("lastExitAt"));
    }

    // ---- faults ----

    @Test
    public void statusWithoutABoundServiceIsUnconfirmed() {
        harness = AppHarness.start();
        assertEquals("unconfirmed", status().get("state"));
    }

    @Test
    public void badConfigIsRefusedBeforeTheServiceStarts() {
        startBoundApp();
        DartMessenger.Reply reply = call("start", config("[80]"));
        assertEquals("adb_service", reply.errorCode);
        assertNull(nextStarted("bm.adb.START"));
    }

    @Test
    public void openWithoutPortOrWithRefusedConnectIsReset() throws Exception {
        startSharing();
        DataChannel computer = openTunnel();
        computer.remoteSend(frame(1, 9, new byte[] {1, 8}));
        assertArrayEquals(frame(2, 9, intBytes(1)), next(computer));
        assertTrue(service.adbConnection.streams.isEmpty());

        adbd.close();
        computer.remoteSend(frame(1, 10, new byte[] {0}));
        assertArrayEquals(frame(2, 10, intBytes(2)), next(computer));
        assertTrue(service.targetError.startsWith("connect " + adbd.getLocalPort()));
    }

    @Test
    public void brokenFrameClosesTheTunnelAndReconnects() {
        startSharing();
        DataChannel computer = openTunnel();
        PeerConnection first = service.peerConnection;
        computer.remoteSend(frame(1, 0, new byte[] {0}));
        waitFor(() -> "reconnecting".equals(service.statusState));
        assertTrue(first.isClosed());
        waitFor(() -> service.peerConnection != null);
    }

    @Test
    public void senderWaitsWhileTheComputerLagsBehind() throws Exception {
        startSharing();
        DataChannel computer = openTunnel();
        Thread sender = new Thread(() -> {
            try {
                for (int i = 0; i < 40; i++) {
                    service.adbConnection.sendTagged(new byte[8192], 3, 1);
                }
            } catch (InterruptedException ignored) {
            }
        });
        sender.start();
        sender.join(500);
        assertTrue("sender should wait above 256 KiB buffered", sender.isAlive());
        for (int i = 0; i < 40; i++) {
            next(computer);
        }
        sender.join(5000);
        assertTrue(!sender.isAlive());
    }

    @Test
    public void networkLossReconnectsOnlyTheCurrentSession() {
        startSharing();
        openTunnel();
        int session = service.sessionId;
        service.networkCallback.onLost(ShadowNetwork.newInstance(5));
        waitFor(() -> service.sessionId > session && service.adbConnection == null);
        waitFor(() -> service.peerConnection != null);
        int reconnected = service.sessionId;
        new SessionTask(service, session, 1).invokeSuspend();
        assertEquals(reconnected, service.sessionId);
    }
}
