/*
 * Runs one of two update steps against a shared AppUpdater. Action 0 fetches a JSON manifest,
 * validates it against this installed app, stores the release in pendingUpdate and returns a map
 * with available, release and ready. Any other action downloads pendingUpdate into a part file,
 * checks its size and SHA-256, calls verifyApk and renames it to release.apk, returning
 * ready=true. A check must come first, since downloading with no pendingUpdate fails at once.
 * Invalid data throws IllegalStateException with a message; exceptions escape unchanged.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class UpdateTask implements BackgroundTask {
    /**
     * 0 means check for an update; every other value means download the pending one.
     */
    public final int action;
    public final AppUpdater updater;

    public UpdateTask(AppUpdater updater, int action) {
        this.action = action;
        this.updater = updater;
    }

    @Override
    public final Object invoke() {
        try {
            AppUpdater updater = this.updater;
            switch (this.action) {
                case 0: {
                    // The second argument is 20 for this small manifest and 1800 for the package
                    // download below.
                    HttpResponse response = updater.fetchUpdate("https://cdn.updates.example/android-update.json", 20L);
                    String text;
                    try {
                        InputStream input = response.body.source().inputStream();
                        try {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int read = input.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                // The size is checked before each write, so an oversized manifest
                                // fails early: 61440 bytes held plus an 8192-byte read makes
                                // 69632, over 65536, and throws.
                                if (byteArrayOutputStream.size() + read > 65536) {
                                    throw new IllegalArgumentException("更新信息过大。");
                                }
                                byteArrayOutputStream.write(buffer, 0, read);
                            }
                            text = byteArrayOutputStream.toString("UTF-8");
                        } catch (Throwable th) {
                            // The stream is closed with the failure passed to closeFinally, then
                            // the original throwable propagates; the success path closes it
                            // normally after the loop.
                            try {
                                throw th;
                            } finally {
                                CloseUtils.closeFinally(input, th);
                            }
                        }
                        input.close();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseUtils.closeFinally(response, th);
                        }
                    }
                    response.close();
                    // Missing keys or malformed JSON throw JSONException, which escapes through
                    // rethrow.
                    JSONObject json = new JSONObject(text);
                    boolean available = false;
                    // The schema, package name and ABI are checked before any other field is read,
                    // so a manifest for another app is rejected first.
                    if (json.getInt("schemaVersion") != 1 || !ObjectUtils.areEqual(json.getString("applicationId"), updater.context.getPackageName()) || !ObjectUtils.areEqual(json.getString("abi"), "arm64-v8a")) {
                        Failures.illegalState("更新信息不适用于当前应用。");
                        return null;
                    }
                    String version = Objects.requireNonNull(json.getString("version"));
                    long versionCode = json.getLong("versionCode");
                    String url = Objects.requireNonNull(json.getString("url"));
                    long bytes = json.getLong("bytes");
                    String sha256 = Objects.requireNonNull(json.getString("sha256"));
                    String certificateSha256 = Objects.requireNonNull(json.getString("certificateSha256"));
                    // notes is the only optional field and defaults to empty.
                    String notes = Objects.requireNonNull(json.optString("notes", ""));
                    UpdateInfo info = new UpdateInfo(version, versionCode, url, bytes, sha256, certificateSha256, notes);
                    // matches() needs the whole string, so "1.4.2" passes while "1.4" or
                    // "1.4.2-beta" fail.
                    if (!Pattern.compile("\\d+\\.\\d+\\.\\d+").matcher(version).matches() || versionCode <= 0) {
                        Failures.illegalState("更新版本信息无效。");
                        return null;
                    } else if (bytes < 1 || bytes >= 536870913 || notes.length() > 8000) {
                        Failures.illegalState("更新包大小或说明无效。");
                        return null;
                    } else if (!Pattern.compile("[a-fA-F0-9]{64}").matcher(sha256).matches() || !Pattern.compile("[a-fA-F0-9]{64}").matcher(certificateSha256).matches()) {
                        Failures.illegalState("更新包校验信息无效。");
                        return null;
                    } else {
                        URI uri = new URI(url);
                        // The URL must use https on the manifest's host, with no port given (-1)
                        // or port 443. It must have no user info or fragment, and its path must
                        // end in .apk; a query string is not checked.
                        if (!ObjectUtils.areEqual(uri.getScheme(), "https") || !ObjectUtils.areEqual(uri.getHost(), "cdn.updates.example") || (uri.getPort() != -1 && uri.getPort() != 443) || uri.getUserInfo() != null || uri.getFragment() != null || !uri.getPath().endsWith(".apk")) {
                            Failures.illegalState("更新下载地址无效。");
                            return null;
                        } else if (!AppUpdater.getSignatureDigests(updater.getInstalledPackageInfo()).equals(Collections.singleton(certificateSha256.toLowerCase(Locale.ROOT)))) {
                            Failures.illegalState("更新签名与当前应用不符。");
                            return null;
                        } else {
                            // Only a strictly higher versionCode counts; an equal or lower one
                            // still returns a map, with available false and release null.
                            if (versionCode > AppUpdater.getVersionCode(updater.getInstalledPackageInfo())) {
                                available = true;
                            }
                            // A different release invalidates any previously downloaded package
                            if (!ObjectUtils.areEqual(updater.pendingUpdate, info)) {
                                File file = updater.apkFile;
                                if (file != null) {
                                    file.delete();
                                }
                                updater.apkFile = null;
                            }
                            // With nothing newer, pendingUpdate is cleared, so a later download
                            // request fails instead of downloading.
                            updater.pendingUpdate = available ? info : null;
                            Pair[] pairs = new Pair[3];
                            pairs[0] = new Pair("available", Boolean.valueOf(available));
                            Map release = null;
                            if (available) {
                                release = MapUtils.mapOf(new Pair[]{new Pair("version", version), new Pair("versionCode", Long.valueOf(versionCode)), new Pair("bytes", Long.valueOf(bytes)), new Pair("notes", notes)});
                            }
                            pairs[1] = new Pair("release", release);
                            // apkFile survives only when the stored pending release equals this
                            // one, so ready reports a package already downloaded for this same
                            // release.
                            pairs[2] = new Pair("ready", Boolean.valueOf(updater.apkFile != null));
                            return MapUtils.mapOf(pairs);
                        }
                    }
                }
                default: {
                    UpdateInfo pending = updater.pendingUpdate;
                    if (pending != null) {
                        // Checked again because the installed app may have reached this version
                        // since the check.
                        if (pending.versionCode > AppUpdater.getVersionCode(updater.getInstalledPackageInfo())) {
                            (new File(updater.context.getCacheDir(), "updates")).mkdirs();
                            File partFile = new File(new File(updater.context.getCacheDir(), "updates"), "release.part");
                            File apkFile = new File(new File(updater.context.getCacheDir(), "updates"), "release.apk");
                            // Cleared first, so a failed or cancelled download never leaves an
                            // older package reported as ready.
                            updater.apkFile = null;
                            Map result;
                            try {
                                HttpResponse response = updater.fetchUpdate(pending.url, 1800L);
                                try {
                                    ResponseBody responseBody = response.body;
                                    if (responseBody == null) {
                                        throw new IllegalStateException("下载内容为空。");
                                    }
                                    // A declared length must match the manifest; -1, meaning
                                    // unknown, is let through and the running total enforces the
                                    // size instead.
                                    if (responseBody.contentLength() != -1L && responseBody.contentLength() != pending.bytes) {
                                        throw new IllegalArgumentException("下载大小不符，请重新检查更新。");
                                    }
                                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                    InputStream input = responseBody.source().inputStream();
                                    long total;
                                    try {
                                        FileOutputStream output = new FileOutputStream(partFile);
                                        try {
                                            byte[] buffer = new byte[65536];
                                            total = 0L;
                                            long lastProgress = 0L;
                                            while (true) {
                                                // Polled before every read, so a cancel takes effect
                                                // within one 64 KiB chunk.
                                                if (updater.cancelled || updater.destroyed) {
                                                    throw new IllegalStateException("下载已取消。");
                                                }
                                                int read = input.read(buffer);
                                                if (read < 0) {
                                                    break;
                                                }
                                                total += (long) read;
                                                // Stops as soon as the stream passes the declared
                                                // size rather than writing the surplus.
                                                if (total > pending.bytes) {
                                                    throw new IllegalArgumentException("下载内容超过预期大小。");
                                                }
                                                digest.update(buffer, 0, read);
                                                output.write(buffer, 0, read);
                                                // Report progress at most every 200 ms, and always once complete
                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                // For example, after a report at 1000 ms, a chunk at
                                                // 1150 ms posts nothing, while one at 1210 ms posts
                                                // and becomes the new reference point.
                                                if (elapsedRealtime - lastProgress >= 200 || total == pending.bytes) {
                                                    updater.mainHandler.post(new DownloadProgress(updater, total, pending));
                                                    lastProgress = elapsedRealtime;
                                                }
                                            }
                                        } catch (Throwable th) {
                                            try {
                                                throw th;
                                            } finally {
                                                CloseUtils.closeFinally(output, th);
                                            }
                                        }
                                        output.close();
                                    } catch (Throwable th) {
                                        try {
                                            throw th;
                                        } finally {
                                            CloseUtils.closeFinally(input, th);
                                        }
                                    }
                                    input.close();
                                    // This catches short bodies, which the loop alone would
                                    // accept. The digest bytes are joined with no separator and
                                    // compared with the lowercased manifest digest.
                                    if (total != pending.bytes || !ByteUtils.joinToString(digest.digest(), "", new MappingFunction(5), 30).equals(pending.sha256.toLowerCase(Locale.ROOT))) {
                                        throw new IllegalArgumentException("更新包校验失败，请重新检查并下载。");
                                    }
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } finally {
                                        CloseUtils.closeFinally(response, th);
                                    }
                                }
                                response.close();
                                // verifyApk sees the complete part file before it is moved into
                                // place; if it throws, the outer catch deletes the part file.
                                updater.verifyApk(partFile, pending);
                                // Checked again so that a cancel during verification still
                                // discards the package.
                                if (updater.cancelled || updater.destroyed) {
                                    throw new IllegalStateException("下载已取消。");
                                }
                                // Any older package is removed first, because renameTo's behaviour
                                // with an existing target varies by platform.
                                apkFile.delete();
                                if (!partFile.renameTo(apkFile)) {
                                    throw new IllegalStateException("无法保存更新包，请检查剩余空间。");
                                }
                                updater.apkFile = apkFile;
                                result = Collections.singletonMap("ready", Boolean.TRUE);
                            } catch (Throwable th) {
                                // Every failure deletes the partial file before rethrowing. After
                                // a successful rename the part file no longer exists, so the
                                // delete below has nothing left to remove.
                                partFile.delete();
                                throw th;
                            }
                            partFile.delete();
                            return result;
                        }
                        // Reached when the pending release is no longer newer than the installed
                        // app.
                        Failures.illegalState("已是最新版本。");
                    } else {
                        Failures.illegalState("请先检查更新。");
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException or URISyntaxException leave invoke as they
            // are, without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any throwable be thrown as is; the RuntimeException return type
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
