/*
 * Dispatches Flutter method-channel calls to one of several platform helpers, chosen by the
 * channelId given at construction. Channel 0 drives ADB pairing and the ADB service, 1 handles
 * microphone focus and permissions, 2 runs HTTP work, 3 handles the clipboard and audio focus, 4
 * handles app updates, and any other id drives H.264 decoding. Because target is an untyped Object
 * cast to the helper that channelId expects, a mismatched pair fails with ClassCastException. Each
 * branch either answers the ResultCallback at once or hands it to a task on an executor or handler
 * that replies later. The class also serves as a WebRTC VideoSink and as a key-event reply
 * listener, and reads target differently in each role.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.vellalor.bm_control.BMAdbService;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

/**
 * One class fills three roles, and target must hold whatever type the role in use needs: the
 * channel helper for onMethodCall, a VideoSource for onFrame, and another ChannelHandler for
 * handleKeyEventReply.
 */
public final class ChannelHandler implements MethodCallHandler, KeyEventReplyListener, VideoSink {
    // Selects which channel this handler serves.
    public final int channelId;
    /**
     * Helper object the handler works on; it is cast on every call, so it must match channelId for
     * the life of the handler.
     */
    public final Object target;

    /**
     * The id and target are fixed at construction; nothing reassigns them later, so one instance
     * always serves one channel.
     */
    public ChannelHandler(int channelId, Object target) {
        this.channelId = channelId;
        this.target = target;
    }

    /**
     * Serves channel 4 by forwarding update calls to the AppUpdater held in target. Any exception
     * from these steps becomes an "update" error carrying the exception message, or a fixed retry
     * message when that message is null.
     */
    private final void handleUpdate(MethodCall methodCall, final ResultCallback result) {
        AppUpdater updater = (AppUpdater) this.target;
        try {
            switch (methodCall.method) {
                case "info":
                    // The info map holds the installed version name, its version code, and whether
                    // Build.SUPPORTED_ABIS includes arm64-v8a.
                    Pair[] pairs = new Pair[3];
                    pairs[0] = new Pair("version", updater.getInstalledPackageInfo().versionName);
                    pairs[1] = new Pair("versionCode", AppUpdater.getVersionCode(updater.getInstalledPackageInfo()));
                    pairs[2] = new Pair("supported", ByteUtils.contains(Build.SUPPORTED_ABIS, "arm64-v8a"));
                    result.success(MapUtils.mapOf(pairs));
                    return;
                case "check":
                    // check and download both go through startUpdate and differ only in the mode
                    // value given to UpdateTask; the ResultCallback is passed along, so the reply
                    // comes from that path.
                    updater.startUpdate(result, new UpdateTask(updater, 0));
                    return;
                case "download":
                    updater.startUpdate(result, new UpdateTask(updater, 1));
                    return;
                case "install":
                    result.success(updater.installUpdate());
                    return;
                case "cancel":
                    // Setting the cancelled flag comes before disposing the call in flight, if
                    // there is one. The call always succeeds, even when nothing was running.
                    updater.cancelled = true;
                    Disposable disposable = updater.currentCall;
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    result.success(null);
                    return;
                default:
                    result.notImplemented();
                    return;
            }
        } catch (Exception ex) {
            String message = ex.getMessage();
            if (message == null) {
                message = "升级未完成，请重试。";
            }
            result.error("update", message, null);
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Each WebRTC frame is forwarded to VideoSource.b together with target, so target must be
        // a VideoSource when this handler is used as a sink.
        VideoSource.b((VideoSource) this.target, videoFrame);
    }

    @Override
    public void onMethodCall(MethodCall call, final ResultCallback result) {
        Object target = this.target;
        // Only the push paths add to this; it sums the byte lengths of every frame in one batch.
        int totalBytes = 0;
        switch (this.channelId) {
            case 0: {
                // Channel 0. Most methods answer at once; status and deactivate leave the switch
                // and go on to the Messenger exchange below it.
                PairingController pairingController = (PairingController) target;
                AdbServiceDiscovery discovery = pairingController.discovery;
                Activity activity = pairingController.activity;
                String method = call.method;
                Messenger messenger;
                try {
                    switch (method) {
                        // Stops discovery and replies with no value.
                        case "discoveryStop":
                            discovery.stopDiscovery();
                            result.success(null);
                            return;
                        case "deactivate":
                            messenger = pairingController.messenger;
                            break;
                        // The arguments (false, true) are passed to startDiscovery as they stand;
                        // the reply is the service map built right after discovery starts.
                        case "discoveryStart": {
                            discovery.startDiscovery(false, true);
                            result.success(discovery.buildServiceMap());
                            return;
                        }
                        case "status":
                            messenger = pairingController.messenger;
                            break;
                        // Chooses which notification settings screen to open.
                        case "notificationSettings": {
                            NotificationManager nm = activity.getSystemService(NotificationManager.class);
                            Intent intent;
                            // The per-channel settings screen is used only when notifications are
                            // enabled and the pairing channel exists; otherwise the app-level
                            // notification screen opens. Both intents carry the package name.
                            if (nm.areNotificationsEnabled() && AudioFocusCompat.getNotificationChannel(nm) != null) {
                                intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.CHANNEL_ID", "bm-adb-pairing");
                            } else {
                                intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                            }
                            activity.startActivity(intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                            result.success(null);
                            return;
                        }
                        case "discovery": {
                            result.success(discovery.buildServiceMap());
                            return;
                        }
                        // Runs on the controller's executor; the task answers the callback.
                        case "info": {
                            pairingController.executor.execute(new ExecutorTask(4, pairingController, result));
                            return;
                        }
                        case "stop": {
                            activity.startService(new Intent(activity, BMAdbService.class).setAction("bm.adb.STOP"));
                            result.success(null);
                            return;
                        }
                        // Needs API 30 or higher; lower versions throw. The exception is caught
                        // below and reported as the generic adb_service error.
                        case "start": {
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.R) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // The config string is parsed and checked by CloseUtils.validate
                            // before the service starts. A missing or malformed config throws and
                            // ends in the generic error.
                            String config = call.argument("config");
                            JSONObject jsonObject = new JSONObject(config);
                            CloseUtils.validate(jsonObject);
                            // On API 33+ notification permission is requested with request code
                            // 4101, but the service starts without waiting for the answer.
                            if (sdk >= Build.VERSION_CODES.TIRAMISU
                                    && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 4101);
                            }
                            AudioFocusCompat.startServiceCompat(activity, new Intent(activity, BMAdbService.class).setAction("bm.adb.START")
                                    .putExtra("config", jsonObject.toString()));
                            result.success(null);
                            return;
                        }
                        // Starts a pairing session guarded by a one-shot token.
                        case "pairingBegin": {
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.R) {
                                throw new IllegalStateException("Check failed.");
                            }
                            String token = call.argument("token");
                            if (token == null) {
                                token = "";
                            }
                            // The token must be exactly 32 lowercase hex characters, and no other
                            // pairing may be open (pairingToken must be null). A missing token
                            // becomes "" and fails the match. A second pairingBegin before cancel
                            // or completion fails the same way.
                            if (!Pattern.compile("[0-9a-f]{32}").matcher(token).matches() || pairingController.pairingToken != null) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // The token is stored before the permission check, so a pairing
                            // waiting for permission still counts as open.
                            pairingController.pairingToken = token;
                            // When notification permission is missing on API 33+, the reply is
                            // deferred: the callback is kept in pendingStartResult and a request goes
                            // out with code 4102, which differs from the code used by start.
                            if (sdk >= Build.VERSION_CODES.TIRAMISU
                                    && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                pairingController.pendingStartResult = result;
                                activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 4102);
                                return;
                            }
                            pairingController.startPairing(result);
                            return;
                        }
                        // Opens the prompt to ignore battery optimizations only when the app is
                        // neither background-restricted nor already exempt; in every other case it
                        // opens the app details page.
                        case "backgroundSettings": {
                            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                            PowerManager powerManager = activity.getSystemService(PowerManager.class);
                            Intent intent = !activity.getSystemService(ActivityManager.class).isBackgroundRestricted()
                                    && !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())
                                    ? new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", packageUri)
                                    : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                            // Some devices have no handler for the battery-optimization intent, so
                            // the app details page is the fallback.
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException notFound) {
                                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri));
                            }
                            result.success(null);
                            return;
                        }
                        // Cancels only when the token matches the stored one; a mismatched or
                        // stale token still gets a success reply with no effect.
                        case "pairingCancel": {
                            String token = call.argument("token");
                            if (ObjectUtils.areEqual(pairingController.pairingToken, token)) {
                                ContextUtils.cancelPairing(token);
                                pairingController.pairingToken = null;
                                // A pairingBegin that is still waiting for permission is answered
                                // with pairing_cancelled, so that call does not stay unanswered.
                                // Both the token and pendingStartResult are then cleared.
                                ResultCallback pendingStart = pairingController.pendingStartResult;
                                if (pendingStart != null) {
                                    pendingStart.error("pairing_cancelled", "配对已取消。", null);
                                }
                                pairingController.pendingStartResult = null;
                                pairingController.completePairing("配对已取消。");
                            }
                            result.success(null);
                            return;
                        }
                        case "settings":
                            activity.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                            result.success(null);
                            return;
                        default:
                            result.notImplemented();
                            return;
                    }
                } catch (Exception ex) {
                    result.error("adb_service", "远程 ADB 操作未完成，请检查系统设置后重试。", null);
                    return;
                }
                // status and deactivate are sent as messages to the remote service. The reply
                // arrives through replyMessenger and is matched by requestId in pendingResults.
                HashMap pendingResults = pairingController.pendingResults;
                try {
                    // With no bound service the call succeeds with an "unconfirmed" state map
                    // instead of failing, so the caller can poll again.
                    if (messenger == null) {
                        Map map = MapUtils.mapOf(new Pair("state", "unconfirmed"),
                                new Pair("detail", "ADB 服务正在恢复，正在重新读取状态。"));
                        result.success(map);
                        return;
                    }
                    // Request ids grow from nextRequestId; for example, with a count of 5 this
                    // request gets id 6, which is stored as the key in pendingResults and sent in
                    // arg1.
                    int requestId = pairingController.nextRequestId + 1;
                    pairingController.nextRequestId = requestId;
                    pendingResults.put(requestId, result);
                    try {
                        // 1 requests the status, 2 requests deactivation.
                        Message message = Message.obtain(null, method.equals("status") ? 1 : 2);
                        message.arg1 = requestId;
                        // replyTo tells the remote side where to send its answer.
                        message.replyTo = pairingController.replyMessenger;
                        messenger.send(message);
                    } catch (RemoteException remoteException) {
                        // On a failed send the pending entry is dropped and the messenger cleared,
                        // so the next status call takes the "unconfirmed" path until a messenger
                        // is set again.
                        pendingResults.remove(Integer.valueOf(requestId));
                        pairingController.messenger = null;
                        result.error("adb_service", "ADB 服务正在恢复，无法确认当前状态。", null);
                        return;
                    }
                    // A PendingTimeoutTask for this requestId runs on mainHandler 8000 ms after
                    // the send.
                    pairingController.mainHandler.postDelayed(new PendingTimeoutTask(pairingController, requestId, 0), 8000L);
                    return;
                } catch (Exception ex) {
                }
                result.error("adb_service", "远程 ADB 操作未完成，请检查系统设置后重试。", null);
                return;
            }
            // Channel 1: microphone audio mode, focus and permissions. microphonePermission leaves
            // the switch and continues below it.
            case 1: {
                AudioRecordMonitor audioRecordMonitor = (AudioRecordMonitor) target;
                AudioManager audioManager = audioRecordMonitor.audioManager;
                ResultCallback pendingPermission;
                try {
                    switch (call.method) {
                        case "releaseFocus":
                            audioRecordMonitor.releaseFocus();
                            result.success(null);
                            return;
                        case "microphonePermission":
                            pendingPermission = audioRecordMonitor.pendingPermissionResult;
                            break;
                        case "pauseMode":
                            // Clears the communication flag and sets the mode to MODE_NORMAL.
                            audioRecordMonitor.communication = false;
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            result.success(null);
                            return;
                        case "requestFocus": {
                            // Any earlier focus is released first, so one request replaces the
                            // last one instead of stacking on it.
                            audioRecordMonitor.releaseFocus();
                            AudioFocusListener audioFocusListener = audioRecordMonitor.focusListener;
                            // Only an exact Boolean.TRUE communication argument selects
                            // MODE_IN_COMMUNICATION; anything else, including a missing argument,
                            // gives MODE_NORMAL.
                            audioManager.setMode((audioRecordMonitor.communication = ObjectUtils.areEqual(call.argument("communication"), Boolean.TRUE)) ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
                            // Communication uses voice-communication usage with speech content;
                            // otherwise media usage with music content.
                            AudioAttributes build = new AudioAttributes.Builder().setUsage(audioRecordMonitor.communication ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                                    .setContentType(audioRecordMonitor.communication ? AudioAttributes.CONTENT_TYPE_SPEECH : AudioAttributes.CONTENT_TYPE_MUSIC).build();
                            int focusResult;
                            // On API 26+ the request object is kept in focusRequest so it can be
                            // abandoned later; older versions use the legacy call with the
                            // voice-call or the music stream and AUDIOFOCUS_GAIN.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                FocusRequestCompat.warmUpStub();
                                AudioFocusRequest audioFocusRequest = FocusRequestCompat.setWillPauseWhenDucked(FocusRequestCompat.newBuilder().setAudioAttributes(build)
                                        .setOnAudioFocusChangeListener(audioFocusListener)).build();
                                audioRecordMonitor.focusRequest = audioFocusRequest;
                                focusResult = audioManager.requestAudioFocus(audioFocusRequest);
                            } else {
                                focusResult = audioManager.requestAudioFocus(audioFocusListener, audioRecordMonitor.communication ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                            }
                            audioRecordMonitor.monitoring = true;
                            // Any result other than AUDIOFOCUS_REQUEST_GRANTED releases focus again
                            // and resets the state. The reply is false, not an error.
                            if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                audioRecordMonitor.releaseFocus();
                            }
                            Boolean granted = focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                            result.success(granted);
                            return;
                        }
                        default:
                            result.notImplemented();
                            return;
                    }
                } catch (Exception ex) {
                    result.error("audio", "系统音频设备暂不可用", null);
                    return;
                }
                // Only one permission request may be open at a time.
                Activity activity = audioRecordMonitor.activity;
                try {
                    // A second request while one is waiting gets permission_busy rather than
                    // replacing the stored callback.
                    if (pendingPermission != null) {
                        result.error("permission_busy", "正在请求录音权限", null);
                        return;
                    }
                    // Collects only the permissions still missing: RECORD_AUDIO, plus
                    // BLUETOOTH_CONNECT on API 31 and above.
                    ArrayList<String> arrayList = new ArrayList<>();
                    if (ContextUtils.checkPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        arrayList.add("android.permission.RECORD_AUDIO");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextUtils.checkPermission(activity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        arrayList.add("android.permission.BLUETOOTH_CONNECT");
                    }
                    // When nothing is missing the reply is true at once and no request is made.
                    if (arrayList.isEmpty()) {
                        result.success(Boolean.TRUE);
                        return;
                    }
                    // The callback is stored before the request is made, and answering it is left
                    // to whatever handles the permission result. Until pendingPermission is
                    // cleared, further calls get permission_busy.
                    audioRecordMonitor.pendingPermissionResult = result;
                    ContextUtils.requestPermissions(activity, (String[]) arrayList.toArray(new String[0]));
                    return;
                } catch (Exception ex) {
                }
                result.error("audio", "系统音频设备暂不可用", null);
                return;
            }
            // Channel 2: every call goes to the device-security session's executor, and the task
            // answers the result, so no key or storage work runs on the calling thread.
            case 2: {
                DeviceSecurity security = (DeviceSecurity) target;
                security.executor.execute(new UploadTaskRunnable(call, security, result, 4));
                return;
            }
            // Channel 3: clipboard and audio focus. Any exception, including the explicit checks
            // below, is reported only as the generic platform error.
            case 3: {
                AudioFocusController audioFocusController = (AudioFocusController) target;
                AudioFocusListener audioFocusListener2 = audioFocusController.focusChangeListener;
                AudioManager audioManager2 = audioFocusController.audioManager;
                try {
                    ClipboardHistory clipboardHistory = audioFocusController.clipboardHistory;
                    Executor executor = audioFocusController.executor;
                    ClipboardManager clipboardManager = audioFocusController.clipboardManager;
                    // clipboardHistory, then filePicker, get the call first; the switch runs only
                    // when both return false, meaning neither handled it.
                    if (!clipboardHistory.handleMessage(call, result)
                            && !audioFocusController.filePicker.handleFileMethod(call, result)) {
                        switch (call.method) {
                            // Writes plain text of at most 16384 characters. An optional expected
                            // nonce must equal the current clipboard nonce, so the write is
                            // refused when the clipboard changed after the caller last read it.
                            case "clipboardTextWrite": {
                                String text = call.argument("text");
                                if (text == null) {
                                    throw new IllegalStateException("Invalid text");
                                }
                                String expected = call.argument("expected");
                                if (text.length() > 16384) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                if (expected != null && !audioFocusController.currentNonce().equals(expected)) {
                                    throw new IllegalStateException("New clipboard copy");
                                }
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("白毛远程控制", text));
                                // The nonce is read after the write, so the caller receives the
                                // value tied to its own copy.
                                String nonce = audioFocusController.currentNonce();
                                result.success(nonce);
                                return;
                            }
                            // The PNG may be at most 4194304 bytes (4 MiB). The expected nonce is
                            // not checked here; it is passed to the write task with the bytes.
                            case "clipboardImageWrite": {
                                byte[] png = call.argument("png");
                                if (png == null) {
                                    throw new IllegalStateException("Invalid image");
                                }
                                String expected = call.argument("expected");
                                if (png.length > 4194304) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                executor.execute(new ClipboardImageWriteTask(png, audioFocusController, expected, result));
                                return;
                            }
                            // Reads an image only when the nonce still matches, the clip's
                            // description includes an image MIME type and its first item has a
                            // content-scheme URI; any other case throws and ends as the platform
                            // error.
                            case "clipboardImageRead": {
                                String expected = call.argument("expected");
                                if (expected != null && !audioFocusController.currentNonce().equals(expected)) {
                                    throw new IllegalStateException("New clipboard copy");
                                }
                                ClipData primaryClip2 = clipboardManager.getPrimaryClip();
                                if (primaryClip2 == null) {
                                    throw new IllegalStateException("No image");
                                }
                                if (!primaryClip2.getDescription().hasMimeType("image/*")) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                Uri uri = primaryClip2.getItemAt(0).getUri();
                                if (uri == null) {
                                    throw new IllegalStateException("No image");
                                }
                                if (!ObjectUtils.areEqual(uri.getScheme(), "content")) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                // Reading the image from its URI runs on the executor, and the
                                // task answers the result.
                                executor.execute(new ClipboardImageReadTask(audioFocusController, uri, expected, result));
                                return;
                            }
                            // Reports what the clipboard holds, judged from its first item only.
                            case "clipboardState": {
                                ClipData primaryClip = clipboardManager.getPrimaryClip();
                                ClipData.Item itemAt;
                                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                                    itemAt = primaryClip.getItemAt(0);
                                } else {
                                    itemAt = null;
                                }
                                ClipDescription description;
                                boolean imageType = primaryClip != null && (description = primaryClip.getDescription()) != null
                                        && description.hasMimeType("image/*");
                                boolean hasImage = imageType && (itemAt != null ? itemAt.getUri() : null) != null;
                                CharSequence clipText;
                                String text;
                                if (!hasImage && itemAt != null && (clipText = itemAt.getText()) != null) {
                                    text = clipText.toString();
                                } else {
                                    text = null;
                                }
                                // kind is image, oversize, text or empty, in that order of checks.
                                // For example, 20000 characters of text gives oversize and the
                                // text field is null; null or zero-length text gives empty.
                                String kind = hasImage ? "image"
                                        : text != null && text.length() > 16384 ? "oversize"
                                        : text != null && text.length() != 0 ? "text" : "empty";
                                Pair[] pairs = new Pair[3];
                                pairs[0] = new Pair("kind", kind);
                                pairs[1] = new Pair("text", text == null || text.length() > 16384 ? null : text);
                                pairs[2] = new Pair("nonce", audioFocusController.currentNonce());
                                result.success(MapUtils.mapOf(pairs));
                                return;
                            }
                            case "audioFocusRelease": {
                                AudioFocusRequest audioFocusRequest;
                                // The stored request is abandoned on API 26+; if none is stored,
                                // or on older versions, the legacy listener form is used instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (audioFocusRequest = audioFocusController.focusRequest) != null) {
                                    AudioFocusCompat.abandonAudioFocusRequest(audioManager2, audioFocusRequest);
                                } else {
                                    audioManager2.abandonAudioFocus(audioFocusListener2);
                                }
                                audioFocusController.focusRequest = null;
                                result.success(null);
                                return;
                            }
                            // Always asks for media/music focus. Unlike channel 1, a denied
                            // request releases nothing and just replies false.
                            case "audioFocusRequest": {
                                int focusResult;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    FocusRequestCompat.warmUpStub();
                                    AudioFocusRequest audioFocusRequest = FocusRequestCompat.newBuilder()
                                            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                                            .setOnAudioFocusChangeListener(audioFocusListener2).build();
                                    audioFocusController.focusRequest = audioFocusRequest;
                                    focusResult = audioManager2.requestAudioFocus(audioFocusRequest);
                                } else {
                                    // Pre-26 path: the music stream with AUDIOFOCUS_GAIN.
                                    focusResult = audioManager2.requestAudioFocus(audioFocusListener2, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                }
                                Boolean granted = focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                                result.success(granted);
                                return;
                            }
                            default:
                                result.notImplemented();
                                return;
                        }
                    }
                } catch (Exception ex) {
                    result.error("platform", "系统操作暂未完成", null);
                }
                return;
            }
            // Channel 4 is handled by handleUpdate.
            case 4:
                handleUpdate(call, result);
                return;
            // Every other channel id is the H.264 decoder. Once released is set, every method gets
            // a closed error.
            default: {
                H264DecoderBridge decoderBridge = (H264DecoderBridge) target;
                String method = call.method;
                AtomicBoolean atomicBoolean = decoderBridge.released;
                Handler handler = decoderBridge.decodeHandler;
                if (atomicBoolean.get()) {
                    result.error("closed", "视频解码已停止", null);
                } else {
                    switch (method) {
                        // mode defaults to auto and must be auto, hardware or software.
                        case "create": {
                            String mode = (String) call.argument("mode");
                            if (mode == null) {
                                mode = "auto";
                            }
                            if (!ListUtils.asList(new String[]{"auto", "hardware", "software"}).contains(mode)) {
                                result.error("mode", "解码模式无效", null);
                                return;
                            }
                            // The producer is passed to the new decoder and given a
                            // SurfaceCallback before the creation task is posted. Creation then
                            // finishes on decodeHandler, which answers the result.
                            TextureRegistry.SurfaceProducer producer = decoderBridge.textureSource.createSurfaceProducer(FlutterRenderer.LIFECYCLE_RESET_IN_BACKGROUND);
                            VideoDecoderStats decoder = new VideoDecoderStats(producer, mode);
                            producer.setCallback(new DecoderSurfaceCallback(decoder, decoderBridge, producer));
                            handler.post(new ResultTask(decoderBridge, decoder, producer, result, 4));
                            return;
                        }
                        case "pushBatch":
                        case "push": {
                            // A missing id leaves frameId null, and a null frameId causes the
                            // whole call to be rejected below.
                            Number number = (Number) call.argument("id");
                            Long frameId;
                            if (number != null) {
                                frameId = number.longValue();
                            } else {
                                frameId = null;
                            }
                            List list;
                            // A single push is wrapped as a one-frame list, so push and pushBatch
                            // share the checks below; key is carried along but never checked.
                            if (method.equals("pushBatch")) {
                                list = (List) call.argument("frames");
                            } else {
                                Pair[] fields = new Pair[4];
                                fields[0] = new Pair("bytes", call.argument("bytes"));
                                fields[1] = new Pair("width", call.argument("width"));
                                fields[2] = new Pair("height", call.argument("height"));
                                fields[3] = new Pair("key", call.argument("key"));
                                list = ListUtils.listOf(MapUtils.mapOf(fields));
                            }
                            // A batch needs an id and from 1 to 6 frames.
                            if (frameId != null && list != null && !list.isEmpty() && list.size() <= 6) {
                                for (Map frame : (List<Map>) list) {
                                    Object bytesValue = frame.get("bytes");
                                    byte[] bytes = bytesValue instanceof byte[] ? (byte[]) bytesValue : null;
                                    Object widthValue = frame.get("width");
                                    int width = widthValue instanceof Integer ? (Integer) widthValue : 0;
                                    Object heightValue = frame.get("height");
                                    int height = heightValue instanceof Integer ? (Integer) heightValue : 0;
                                    // Each frame needs 1 to 2097152 bytes, and an even width of 2
                                    // to 1920 and an even height of 2 to 1080; for example,
                                    // 1920x1080 passes, while 1921 or an odd 1079 fails. The first
                                    // bad frame rejects the whole batch.
                                    if (bytes == null || bytes.length == 0 || bytes.length > 2097152 || width < 2 || width >= 1921
                                            || height < 2 || height >= 1081 || width % 2 != 0 || height % 2 != 0) {
                                        result.error("frame", "H264 画面无效", null);
                                        return;
                                    }
                                }
                                // The checks above ensure every bytes value is a byte array, so
                                // this cast cannot fail. Six frames at the 2 MiB cap total 12 MiB,
                                // which fits in an int.
                                Iterator iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    Object bytes = ((Map) iterator.next()).get("bytes");
                                    totalBytes += ((byte[]) bytes).length;
                                }
                                // The batch total must not exceed 8388608 bytes (8 MiB). For
                                // example, six frames of 1.5 MiB each make 9 MiB and are rejected,
                                // even though each frame passes alone.
                                if (totalBytes <= 8388608) {
                                    // Valid frames go to the decode thread with their id; the task
                                    // answers the result.
                                    handler.post(new ResultTask(decoderBridge, frameId, list, result, 5));
                                    return;
                                }
                            }
                            result.error("frame", "H264 画面无效", null);
                            return;
                        }
                        // stats is answered on the decode handler, while memory runs on the
                        // general executor.
                        case "stats":
                            handler.post(new StatsRequestTask(decoderBridge, result, 0));
                            return;
                        case "memory": {
                            decoderBridge.executor.execute(new StatsRequestTask(decoderBridge, result, 1));
                            return;
                        }
                        case "close": {
                            Number number = (Number) call.argument("id");
                            // The close id is optional; null is passed on when it is missing.
                            Long closeId = number != null ? Long.valueOf(number.longValue()) : null;
                            handler.post(new UploadTaskRunnable(decoderBridge, closeId, result, 9));
                            return;
                        }
                        default:
                            result.notImplemented();
                            return;
                    }
                }
                return;
            }
        }
    }

    @Override
    public void handleKeyEventReply(Object reply) {
        // In this role target is another ChannelHandler whose own target must be a
        // KeyEventResponseHandler.
        ChannelHandler channelHandler = (ChannelHandler) this.target;
        boolean handled = false;
        // A null reply, or JSON without a readable boolean handled field, reports the key as not
        // handled. A JSON error is only logged, and onResponse is still always called.
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException error) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + error);
            }
        }
        ((KeyEventResponseHandler) channelHandler.target).onResponse(handled);
    }
}
