/*
 * The "bm/update" calls through MainActivity's start. The update host cdn.updates.example is
 * played by a local HTTPS server on loopback port 443; the JVM is pointed at it from outside the
 * code (-Djdk.net.hosts.file and -Djavax.net.ssl.trustStore, see src/test/resources/update-host).
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vellalor.bm_control.AppHarness;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSigningInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Certificate bytes used for the installed app's signing info, for the archive's signer and,
     * hashed, for the manifest's certificateSha256, so by default every signer check in the app
     * agrees.
     */
    private static final byte[] SIGNER = "release signer certificate".getBytes(StandardCharsets.UTF_8);
    /**
     * Package body of 300000 zero bytes; its hash goes into the manifest through release(), and
     * the whole array is what downloadVerifiesPackageAndReportsProgress expects to find saved.
     */
    private final byte[] apk = new byte[300_000];
    /**
     * Body served for the manifest path; volatile because the server's handler thread reads what
     * the test thread publishes between calls.
     */
    private volatile String manifest = "";
    /**
     * Status sent with the manifest; manifestRulesAreEnforced sets 404 to reach the network error
     * branch while the body stays a valid manifest.
     */
    private volatile int manifestStatus = 200;
    // When set, the package stops after its first 100000 bytes until the latch opens.
    private volatile CountDownLatch stall;
    /**
     * One-shot latch counted down by the package handler after its first write, whole or partial,
     * so only the first download of a test signals it; stalledDownload waits on it.
     */
    private final CountDownLatch partSent = new CountDownLatch(1);
    private HttpsServer server;
    private AppHarness app;
    private PackageManager packageManager;

    @Before
    public void start() throws Exception {
        // The server's key pair comes from a PKCS12 file on the test classpath, opened with the
        // same password for the store and its key.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = UpdateTest.class.getResourceAsStream("/update-host/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        // The default provider, Conscrypt under Robolectric as on a phone; the JDK's own TLS fails
        // to start once Conscrypt is the first provider.
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given: the server presents its certificate and needs no trust
        // managers of its own.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The test stops here with a hint instead of failing later on a connection error.
        assertNotNull("needs -Djdk.net.hosts.file=src/test/resources/update-host/hosts", System.getProperty("jdk.net.hosts.file"));
        // Port 443 is shared by every run on this machine, so a busy port is waited for.
        for (int attempt = 0; server == null; attempt++) {
            try {
                // A backlog of 0 lets HttpServer use the system default.
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            } catch (BindException e) {
                if (attempt == 1200) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Fields are read on every request, so a test may publish a new manifest or status between
        // calls without restarting the server.
        server.createContext("/android-update.json", exchange -> {
            byte[] body = manifest.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(manifestStatus, body.length);
            send(exchange, body, body.length);
        });
        server.createContext("/release.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            // With no stall the whole 300000 bytes go out and send() closes the exchange; with a
            // stall only the first 100000 bytes go out and the exchange stays open.
            send(exchange, apk, stall == null ? apk.length : 100_000);
            partSent.countDown();
            try {
                // If the latch stays closed for 10 seconds the remaining 200000 bytes are never
                // written and the response ends short at close.
                if (stall != null && stall.await(10, TimeUnit.SECONDS)) {
                    exchange.getResponseBody().write(apk, 100_000, apk.length - 100_000);
                }
            } catch (Exception e) {
                // The phone hung up.
            }
            // Reached on both paths; after a full send the exchange was already closed by send().
            exchange.close();
        });
        server.start();
        app = AppHarness.start();
        packageManager = app.activity.getPackageManager();
        // Robolectric keeps this permission between tests; each starts without it.
        shadowOf(packageManager).setCanRequestPackageInstalls(false);
        // Edits the PackageInfo the shadow stores for the app itself, so info and check read
        // version 1.0.0, code 10, signed by SIGNER.
        PackageInfo installed = shadowOf(packageManager).getInternalMutablePackageInfo(app.activity.getPackageName());
        installed.versionName = "1.0.0";
        installed.setLongVersionCode(10);
        installed.signingInfo = signedBy(SIGNER);
        // Archive and manifest both describe code 11, so by default there is one newer release
        // whose downloaded file parses as matching it.
        setArchive(11, SIGNER);
        publish(release(11));
    }

    @After
    public void stop() {
        // A zero delay frees port 443 at once for the next test's bind loop.
        server.stop(0);
    }

    /**
     * Writes the first length bytes and closes only when that is the whole body, leaving a partial
     * response open for the package handler to finish.
     */
    private static void send(HttpExchange exchange, byte[] body, int length) throws java.io.IOException {
        OutputStream out = exchange.getResponseBody();
        out.write(body, 0, length);
        out.flush();
        if (length == body.length) {
            exchange.close();
        }
    }

    private static SigningInfo signedBy(byte[] certificate) {
        SigningInfo info = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[] {new Signature(certificate)});
        return info;
    }

    /**
     * Registers what PackageManager reports when parsing release.part, so the app's archive checks
     * see the given version and signer; versionName follows release(), for example code 12 gives
     * "1.1.2".
     */
    private void setArchive(long versionCode, byte[] signer) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.activity.getPackageName();
        archive.versionName = "1.1." + (versionCode - 10);
        archive.setLongVersionCode(versionCode);
        archive.signingInfo = signedBy(signer);
        shadowOf(packageManager).setPackageArchiveInfo(part().getPath(), archive);
    }

    private File part() {
        // The download lands in cache/updates/release.part; after verification the package is
        // found as release.apk in the same directory.
        return new File(new File(app.activity.getCacheDir(), "updates"), "release.part");
    }

    /**
     * Returns the SHA-256 of data as 64 lowercase hex digits; b & 0xff keeps negative bytes
     * unsigned, so byte -1 prints as "ff".
     */
    private static String hex(byte[] data) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    /**
     * Builds a manifest that passes every check for the given code; for 11 that is version "1.1.1"
     * and bytes 300000, with sha256 upper-cased and certificateSha256 left lowercase.
     */
    private JSONObject release(long versionCode) throws Exception {
        return new JSONObject().put("schemaVersion", 1).put("applicationId", app.activity.getPackageName())
                .put("abi", "arm64-v8a").put("version", "1.1." + (versionCode - 10)).put("versionCode", versionCode)
                .put("url", "https://cdn.updates.example/release.apk").put("bytes", apk.length)
                .put("sha256", hex(apk).toUpperCase()).put("certificateSha256", hex(SIGNER)).put("notes", "Fixes");
    }

    private void publish(JSONObject json) {
        manifest = json.toString();
    }

    private DartMessenger.Reply call(String method) {
        return app.call("bm/update", method, null);
    }

    /** Checks, then starts a download that stalls after the package's first 100000 bytes. */
    private DartMessenger.Reply stalledDownload() throws InterruptedException {
        call("check");
        stall = new CountDownLatch(1);
        // Unlike call(), the reply is handed back unfinished, so a caller can observe it after
        // cancel or destroy.
        DartMessenger.Reply download = app.messenger.call("bm/update", "download", null);
        app.idle();
        // Waits until the server has written its first 100000 bytes, so the download is surely in
        // progress when the test acts.
        assertTrue(partSent.await(5, TimeUnit.SECONDS));
        return download;
    }

    private void assertFails(String method, String code, String message) {
        DartMessenger.Reply reply = call(method);
        assertEquals(message, reply.errorMessage);
        assertEquals(code, reply.errorCode);
    }

    @Test
    public void infoReportsInstalledApp() {
        // The supported ABI matches the manifest's "arm64-v8a", so info reports supported as true.
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
        Map<?, ?> info = (Map<?, ?>) call("info").value;
        assertEquals("1.0.0", info.get("version"));
        assertEquals(10L, ((Number) info.get("versionCode")).longValue());
        assertEquals(true, info.get("supported"));
    }

    @Test
    public void checkFindsNewerRelease() {
        // Code 11 in the manifest is above the installed 10, so a release is available; ready is
        // false because nothing is downloaded yet.
        Map<?, ?> reply = (Map<?, ?>) call("check").value;
        assertEquals(true, reply.get("available"));
        assertEquals("1.1.1", ((Map<?, ?>) reply.get("release")).get("version"));
        assertEquals(false, reply.get("ready"));
    }

    @Test
    public void equalVersionIsNotAvailable() throws Exception {
        // A versionCode equal to the installed 10 is not available, and no release map is
        // returned.
        publish(release(10));
        Map<?, ?> reply = (Map<?, ?>) call("check").value;
        assertEquals(false, reply.get("available"));
        assertNull(reply.get("release"));
    }

    @Test
    public void downloadVerifiesPackageAndReportsProgress() throws Exception {
        call("check");
        assertEquals(true, ((Map<?, ?>) call("download").value).get("ready"));
        File saved = new File(part().getParentFile(), "release.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // Progress goes to Dart on the same channel; the last message reports 300000 received of
        // 300000 total.
        List<MethodCall> progress = app.messenger.callsToDart("bm/update");
        Map<?, ?> last = (Map<?, ?>) progress.get(progress.size() - 1).arguments;
        assertEquals("progress", progress.get(0).method);
        assertEquals((long) apk.length, ((Number) last.get("received")).longValue());
        assertEquals((long) apk.length, ((Number) last.get("total")).longValue());
        // The same release checked again keeps its package.
        assertEquals(true, ((Map<?, ?>) call("check").value).get("ready"));
    }

    @Test
    public void installAsksPermissionThenHandsPackageToInstaller() {
        call("check");
        call("download");
        // Without the install permission, install answers false and opens the unknown-app-sources
        // settings screen; after it is granted, install answers true and opens one installer
        // session.
        assertEquals(false, call("install").value);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(app.activity).getNextStartedActivity().getAction());
        shadowOf(packageManager).setCanRequestPackageInstalls(true);
        assertEquals(true, call("install").value);
        assertEquals(1, packageManager.getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void installerConfirmationOpensAfterTheActivityIsRecreated() {
        call("check");
        call("download");
        shadowOf(packageManager).setCanRequestPackageInstalls(true);
        assertEquals(true, call("install").value);
        // The activity that started the install is destroyed; the status broadcasts must still be
        // handled after the activity is recreated.
        app.destroy();
        AppHarness recreated = AppHarness.start();
        Application application = RuntimeEnvironment.getApplication();
        Intent status = new Intent("com.vellalor.bm_control.UPDATE_INSTALL_STATUS").setPackage(application.getPackageName());
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        application.sendBroadcast(new Intent(status).putExtra(Intent.EXTRA_INTENT, confirm)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION));
        recreated.idle();
        assertEquals(confirm.getAction(), shadowOf(application).getNextStartedActivity().getAction());
        application.sendBroadcast(new Intent(status).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        recreated.idle();
        // After the success status no receiver is left registered for the status intent.
        assertTrue(shadowOf(application).getReceiversForIntent(status).isEmpty());
    }

    @Test
    public void cancelStopsDownloadAndLaterCheckWorks() throws Exception {
        DartMessenger.Reply download = stalledDownload();
        // A check while the download is stalled is refused with the busy message.
        assertFails("check", "update", "更新正在进行，请稍候。");
        // Cancel answers at once; the stalled download then ends with "cancelled" and its partial
        // file is deleted, and a new check works.
        assertTrue(call("cancel").done);
        app.await(download);
        // Opens the latch so the server handler finishes now instead of waiting out its 10
        // seconds.
        stall.countDown();
        assertEquals("cancelled", download.errorCode);
        assertFalse(part().exists());
        assertEquals(true, ((Map<?, ?>) call("check").value).get("available"));
    }

    @Test
    public void destroyDuringDownloadAnswersNothing() throws Exception {
        DartMessenger.Reply download = stalledDownload();
        app.destroy();
        // After destroy the update executor ends within 5 seconds and the pending download reply
        // is never answered.
        assertTrue(app.activity.updateSession.executor.awaitTermination(5, TimeUnit.SECONDS));
        app.idle();
        assertFalse(download.done);
        stall.countDown();
    }

    @Test
    public void wrongHashIsRefused() throws Exception {
        // A well-formed hash that is not the package's, so download is refused and no release.apk
        // is kept.
        publish(release(11).put("sha256", hex(SIGNER)));
        call("check");
        assertFails("download", "update", "更新包校验失败，请重新检查并下载。");
        assertFalse(new File(part().getParentFile(), "release.apk").exists());
    }

    @Test
    public void archiveMustMatchReleaseAndSigner() throws Exception {
        call("check");
        // The parsed archive reports code 12 against the manifest's 11, giving the version
        // message; then code 11 with another signer gives the signature message.
        setArchive(12, SIGNER);
        assertFails("download", "update", "更新包版本与更新信息不符。");
        setArchive(11, "other signer".getBytes(StandardCharsets.UTF_8));
        assertFails("download", "update", "更新包签名与当前应用不符。");
    }

    @Test
    public void manifestRulesAreEnforced() throws Exception {
        // Each row is a field, a bad value and the expected message, each applied to an otherwise
        // valid code 11 manifest; both urls vary only port or host from the valid one.
        Object[][] cases = {
            {"applicationId", "other.app", "更新信息不适用于当前应用。"},
            {"version", "1.4", "更新版本信息无效。"},
            {"bytes", 0, "更新包大小或说明无效。"},
            {"sha256", "abc", "更新包校验信息无效。"},
            {"url", "https://cdn.updates.example:8443/release.apk", "更新下载地址无效。"},
            {"url", "https://mirror.example/release.apk", "更新下载地址无效。"},
            {"certificateSha256", hex(apk), "更新签名与当前应用不符。"},
        };
        for (Object[] rule : cases) {
            publish(release(11).put((String) rule[0], rule[1]));
            assertFails("check", "update", (String) rule[2]);
        }
        // A versionCode that is not a number yields the incomplete-manifest message rather than
        // one of the rule messages.
        publish(release(11).put("versionCode", "eleven"));
        assertFails("check", "update", "更新信息不完整，请稍后重新检查。");
        manifestStatus = 404;
        assertFails("check", "update", "网络连接未完成，请检查网络后重试。");
    }

    @Test
    public void downloadNeedsCheckFirst() {
        // Download without an earlier check in this app run is refused.
        assertFails("download", "update", "请先检查更新。");
    }
}
