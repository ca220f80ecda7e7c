/*
 * Handles "file" method calls for a Flutter-style channel. Pick and create requests open the
 * system document UI, and only one may be open at a time. Every other file method runs as an
 * UploadTaskRunnable on a single-thread executor, so those operations run in the order they
 * arrive. The activity supplies the content resolver and receives the picker result.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FilePickerHandler {
    public final Activity activity;
    public final LinkedHashMap readers;
    public final ExecutorService executor;
    public final LinkedHashMap writers;
    public boolean isCreateMode;
    /**
     * Holds the channel result of the picker request still in progress, or null when none is open;
     * handleFileMethod uses it to reject a second concurrent request.
     */
    public ResultCallback pendingResult;

    public FilePickerHandler(Activity activity) {
        activity.getClass();
        this.activity = activity;
        this.writers = new LinkedHashMap();
        this.readers = new LinkedHashMap();
        // A single background thread keeps non-picker file operations from running concurrently
        // with each other.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Obtains an unstable client so a crash in the provider process does not kill this app. If
     * none is available, Failures.illegalState throws "Provider unavailable".
     */
    public final ContentProviderClient acquireProvider(Uri uri) {
        ContentProviderClient client = this.activity.getContentResolver().acquireUnstableContentProviderClient(uri);
        if (client != null) {
            return client;
        }
        Failures.illegalState("Provider unavailable");
        return null;
    }

    public final void deleteDocument(Uri uri) throws Exception {
        // From API 29, deletion goes through a wrapped provider client that is closed on both the
        // failure and the success path. Older versions delete through the resolver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentProviderClient client = acquireProvider(uri);
            try {
                // A false result from deleteDocument becomes an exception, so callers never see a
                // silent failed delete.
                if (!DocumentsContract.deleteDocument(ContentResolver.wrap(client), uri)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // Closes the client while the original throwable keeps propagating.
                    CloseUtils.closeFinally(client, e);
                }
            }
            CloseUtils.closeFinally(client, null);
            return;
        }
        if (DocumentsContract.deleteDocument(this.activity.getContentResolver(), uri)) {
            return;
        }
        Failures.illegalArgument("Failed requirement.");
    }

    /**
     * Returns whether the call was consumed. Method names without the "file" prefix return false
     * and are left for other handlers.
     */
    public final boolean handleFileMethod(MethodCall methodCall, ResultCallback channelResult) {
        methodCall.getClass();
        String method = methodCall.method;
        if (!StringPrefixUtil.startsWith(method, "file", false)) {
            return false;
        }
        boolean pick = method.equals("filePick");
        if (pick || method.equals("fileCreate")) {
            // Only one picker may be open. A second pick or create while one is pending gets a
            // file_busy error at once, and the first result is left untouched.
            if (this.pendingResult != null) {
                channelResult.error("file_busy", "请先完成文件选择", null);
                return true;
            }
            this.pendingResult = channelResult;
            this.isCreateMode = method.equals("fileCreate");
            // The OPEN_DOCUMENT action is used for filePick and CREATE_DOCUMENT for fileCreate.
            // Both accept any MIME type and only openable documents.
            Intent intent = new Intent(pick ? "android.intent.action.OPEN_DOCUMENT" : "android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*");
            intent.getClass();
            if (this.isCreateMode) {
                // For create, the "name" argument becomes the suggested file title.
                intent.putExtra("android.intent.extra.TITLE", (String) methodCall.argument("name"));
            }
            try {
                // Android returns the picker's result to the activity under request code 7901.
                this.activity.startActivityForResult(intent, 7901);
            } catch (Exception e) {
                // If the picker cannot launch, the pending slot is cleared so later requests are
                // not blocked forever.
                this.pendingResult = null;
                channelResult.error("file_picker", "无法打开系统文件选择器", null);
            }
            return true;
        }
        // All remaining file methods run off the caller's thread and reply through channelResult.
        this.executor.execute(new UploadTaskRunnable(methodCall, this, channelResult, 5));
        return true;
    }
}
