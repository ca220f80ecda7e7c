/*
 * Puts an image content URI on the system clipboard, but only if the clipboard nonce has not
 * changed since the share began. It then deletes every other file in the cache directory and
 * reports the current clipboard nonce. Any failure, including a detected change, goes to the
 * callback's error path with the code "clipboard_conflict" rather than escaping run.
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public final class ClipboardShareTask implements Runnable {
    public final String expectedNonce;
    public final AudioFocusController host;
    public final File cacheFile;
    public final Uri contentUri;
    public final File cacheDir;
    public final ResultCallback callback;

    public ClipboardShareTask(
            final String expectedNonce,
            final AudioFocusController host,
            final File cacheFile,
            final Uri contentUri,
            final File cacheDir,
            final ResultCallback callback) {
        this.expectedNonce = expectedNonce;
        this.host = host;
        this.cacheFile = cacheFile;
        this.contentUri = contentUri;
        this.cacheDir = cacheDir;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Uri contentUri = this.contentUri;
        final File cacheDir = this.cacheDir;
        final String expectedNonce = this.expectedNonce;
        final AudioFocusController host = this.host;
        final File cacheFile = this.cacheFile;
        final ResultCallback callback = this.callback;
        try {
            // A null expectedNonce skips the check. When the nonce differs, the new cache file is
            // deleted before the exception sends control to the catch below.
            if (expectedNonce != null && !host.currentNonce().equals(expectedNonce)) {
                cacheFile.delete();
                throw new IllegalStateException("New clipboard copy");
            } else {
                host.clipboardManager.setPrimaryClip(ClipData.newUri(host.context.getContentResolver(), "\u767d\u6bdb\u8fdc\u7a0b\u63a7\u5236\u56fe\u7247", contentUri));
                // listFiles returns null for a missing or unreadable directory; cleanup is then
                // skipped, but the clip still counts as a success.
                final File[] listFiles = cacheDir.listFiles();
                if (listFiles != null) {
                    final ArrayList<File> list = new ArrayList<>();
                    for (final File file : listFiles) {
                        // areEqual decides which file survives, so cacheFile is the only entry
                        // left in cacheDir.
                        if (!ObjectUtils.areEqual(file, cacheFile)) {
                            list.add(file);
                        }
                    }
                    for (final File file2 : list) {
                        file2.delete();
                    }
                }
                // Reports the clipboard nonce read after the clip was set, not expectedNonce.
                callback.success(host.currentNonce());
            }
        } catch (Exception ex) {
            // Every exception, whether from the nonce check, the resolver, the clipboard or
            // deletion, ends here with the same code, so callers cannot tell a conflict from
            // another failure.
            callback.error("clipboard_conflict", "\u624b\u673a\u6709\u65b0\u590d\u5236\uff0c\u5df2\u4fdd\u7559", null);
        }
    }
}
