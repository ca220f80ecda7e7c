/*
 * App-update session behind the "bm/update" channel (channel 4). check and download run one at a
 * time on a worker thread as UpdateTask through UploadTaskRunnable kind 8, and answer on the main
 * thread. fetchUpdate makes the HTTPS GET for both with the JDK client; the running call is kept in
 * currentCall so cancel and teardown can stop it. verifyApk checks a downloaded archive's package,
 * version and signer, and installUpdate hands the verified package to the system installer.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vellalor.bm_control.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class AppUpdater {
    // Broadcast the package installer sends this app with a session's status.
    private static final String INSTALL_STATUS = "com.vellalor.bm_control.UPDATE_INSTALL_STATUS";

    public final MainActivity activity;
    public final Context context;
    public final Handler mainHandler;
    public final ExecutorService executor;
    public final MethodChannel channel;
    // Set by cancel; startUpdate clears it for the next request.
    public volatile boolean cancelled;
    // Set once by onDestroy: no reply or progress is sent afterwards and work in flight stops.
    public volatile boolean destroyed;
    // True from startUpdate until kind 6 or 7 answers, so one check or download runs at a time.
    public volatile boolean busy;
    // The HTTP call in flight, if any.
    public volatile Disposable currentCall;
    // The newer release found by the last check, or null.
    public volatile UpdateInfo pendingUpdate;
    // The verified package of pendingUpdate, or null.
    public volatile File apkFile;
    private BroadcastReceiver installReceiver;

    public AppUpdater(MainActivity activity, BinaryMessenger messenger) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        this.channel = new MethodChannel(messenger, "bm/update");
        this.channel.setMethodCallHandler(new ChannelHandler(4, this));
    }

    private static int signingFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
    }

    public PackageInfo getInstalledPackageInfo() {
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), signingFlags());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("无法读取当前应用信息。", e);
        }
    }

    public static long getVersionCode(PackageInfo info) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    /**
     * Lowercase hex SHA-256 of each certificate the package's contents are signed with now; past
     * certificates of a rotated key are left out.
     */
    public static Set<String> getSignatureDigests(PackageInfo info) {
        Signature[] signers = info.signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null) {
            signers = info.signingInfo.getApkContentsSigners();
        }
        Set<String> digests = new LinkedHashSet<>();
        if (signers != null) {
            for (Signature signer : signers) {
                digests.add(sha256Hex(signer.toByteArray()));
            }
        }
        return digests;
    }

    private static String sha256Hex(byte[] data) {
        try {
            return ByteUtils.joinToString(MessageDigest.getInstance("SHA-256").digest(data), "", new MappingFunction(5), 30);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a check or download on the worker; a second request while one runs is refused.
     */
    public void startUpdate(ResultCallback result, UpdateTask task) {
        if (this.busy) {
            result.error("update", "更新正在进行，请稍候。", null);
            return;
        }
        this.busy = true;
        this.cancelled = false;
        try {
            this.executor.execute(new UploadTaskRunnable((UpdateRequest) task::invoke, this, result, 8));
        } catch (RuntimeException e) {
            this.busy = false;
            throw e;
        }
    }

    /**
     * GETs url over HTTPS, following no redirects, and returns the response once a 2xx status has
     * arrived. The call may take timeoutSec seconds in all; it is registered as currentCall until
     * kind 8 clears it, and disposing it makes any further read fail.
     */
    public HttpResponse fetchUpdate(String url, long timeoutSec) throws IOException {
        URLConnection opened = new URL(url).openConnection();
        if (!(opened instanceof HttpsURLConnection)) {
            throw new IOException("Update host must use HTTPS");
        }
        final HttpsURLConnection connection = (HttpsURLConnection) opened;
        int stepMillis = (int) Math.min(timeoutSec, 30L) * 1000;
        connection.setConnectTimeout(stepMillis);
        connection.setReadTimeout(stepMillis);
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept-Encoding", "identity");
        final UpdateCall call = new UpdateCall(connection.getSSLSocketFactory(), System.nanoTime() + timeoutSec * 1_000_000_000L);
        connection.setSSLSocketFactory(call);
        this.currentCall = call;
        try {
            // A cancel that came before the call was registered still stops it here.
            call.check(this);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            InputStream stream = new FilterInputStream(connection.getInputStream()) {
                @Override
                public int read() throws IOException {
                    call.check(AppUpdater.this);
                    return super.read();
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    call.check(AppUpdater.this);
                    return super.read(buffer, offset, length);
                }
            };
            ResponseBody body = new ResponseBody(stream, connection.getContentLengthLong(), connection::disconnect);
            return new HttpResponse(null, code, connection.getHeaderFields(), body);
        } catch (IOException | RuntimeException e) {
            connection.disconnect();
            throw e;
        }
    }

    /**
     * Checks a downloaded archive against the release and this app: same package, the release's
     * version, and signed by exactly the release's certificate (the check already matched that
     * certificate with this app's signer).
     */
    public void verifyApk(File part, UpdateInfo info) {
        PackageInfo archive = this.context.getPackageManager().getPackageArchiveInfo(part.getPath(), signingFlags());
        if (archive == null) {
            throw new IllegalArgumentException("更新包无法解析，请重新下载。");
        }
        if (!this.context.getPackageName().equals(archive.packageName)) {
            throw new IllegalArgumentException("更新包不适用于当前应用。");
        }
        if (getVersionCode(archive) != info.versionCode || !info.version.equals(archive.versionName)) {
            throw new IllegalArgumentException("更新包版本与更新信息不符。");
        }
        Set<String> expected = Collections.singleton(info.certificateSha256.toLowerCase(Locale.ROOT));
        if (!getSignatureDigests(archive).equals(expected)) {
            throw new IllegalArgumentException("更新包签名与当前应用不符。");
        }
    }

    /**
     * Hands the verified package to the system installer and answers true; the system then asks
     * the user to confirm. Without permission to install packages, the settings screen for it is
     * opened and the answer is false, so Dart can call install again afterwards.
     */
    public Object installUpdate() throws IOException {
        File file = this.apkFile;
        if (file == null || !file.isFile()) {
            throw new IllegalStateException("请先下载更新。");
        }
        PackageManager packageManager = this.context.getPackageManager();
        String packageName = this.context.getPackageName();
        if (!packageManager.canRequestPackageInstalls()) {
            this.activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + packageName)));
            return Boolean.FALSE;
        }
        registerInstallReceiver();
        PackageInstaller installer = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        params.setSize(file.length());
        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            try (InputStream input = new FileInputStream(file);
                 OutputStream output = session.openWrite("base.apk", 0, file.length())) {
                byte[] buffer = new byte[65536];
                int read;
                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
                session.fsync(output);
            }
            Intent status = new Intent(INSTALL_STATUS).setPackage(packageName);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(this.context, sessionId, status, flags).getIntentSender());
        } catch (IOException | RuntimeException e) {
            session.abandon();
            throw e;
        } finally {
            session.close();
        }
        return Boolean.TRUE;
    }

    // The installer's status broadcast: a request for the user's confirmation opens its screen, even
    // after the activity that asked is gone; a final status unregisters the receiver, and a broadcast
    // without a status changes nothing.
    private void registerInstallReceiver() {
        if (this.installReceiver != null) {
            return;
        }
        this.installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION);
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    AppUpdater.this.context.unregisterReceiver(this);
                    installReceiver = null;
                } else if (confirm != null) {
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
        IntentFilter filter = new IntentFilter(INSTALL_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this.installReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.installReceiver, filter);
        }
    }

    /**
     * The HTTP call in flight. It makes the connection's TLS sockets and keeps them, so dispose
     * can close them from another thread and a blocked handshake or read fails at once (the JDK
     * client's disconnect() would wait for the blocked read); every read also first checks that
     * the call is neither disposed, cancelled nor past its deadline.
     */
    private static final class UpdateCall extends SSLSocketFactory implements Disposable {
        private final SSLSocketFactory delegate;
        private final long deadline;
        private final List<Socket> sockets = new ArrayList<>();
        private volatile boolean disposed;

        UpdateCall(SSLSocketFactory delegate, long deadline) {
            this.delegate = delegate;
            this.deadline = deadline;
        }

        @Override
        public void dispose() {
            this.disposed = true;
            List<Socket> open;
            synchronized (this.sockets) {
                open = new ArrayList<>(this.sockets);
            }
            for (Socket socket : open) {
                ContextUtils.closeQuietly(socket);
            }
        }

        void check(AppUpdater updater) throws IOException {
            if (this.disposed || updater.cancelled || updater.destroyed) {
                throw new IOException("Canceled");
            }
            if (System.nanoTime() - this.deadline > 0) {
                throw new SocketTimeoutException("Update call timed out");
            }
        }

        private Socket track(Socket socket) throws IOException {
            synchronized (this.sockets) {
                this.sockets.add(socket);
            }
            if (this.disposed) {
                socket.close();
                throw new IOException("Canceled");
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return track(this.delegate.createSocket());
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return track(this.delegate.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return track(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return track(this.delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return track(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return track(this.delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
