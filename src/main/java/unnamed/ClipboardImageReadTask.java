/*
 * Runs on the platform controller's executor for clipboardImageRead: reads the clipboard image's
 * content URI through the content resolver and answers its bytes on the main thread. An image over
 * 4 MiB answers clipboard_image ("请使用 4 MB 以内的图片"); a clipboard changed meanwhile or an
 * unreadable image answers the channel's generic platform error.
 */
package unnamed;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ClipboardImageReadTask implements Runnable {
    public static final int MAX_BYTES = 4194304;

    public final AudioFocusController host;
    public final Uri uri;
    public final String expected;
    public final ResultCallback result;

    public ClipboardImageReadTask(AudioFocusController host, Uri uri, String expected, ResultCallback result) {
        this.host = host;
        this.uri = uri;
        this.expected = expected;
        this.result = result;
    }

    @Override
    public void run() {
        AudioFocusController host = this.host;
        ResultCallback result = this.result;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = host.context.getContentResolver().openInputStream(this.uri)) {
                if (in == null) {
                    throw new IllegalStateException("No image");
                }
                byte[] buffer = new byte[32768];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    if (bytes.size() + read > MAX_BYTES) {
                        host.mainHandler.post(new ErrorReporter(result, 3));
                        return;
                    }
                    bytes.write(buffer, 0, read);
                }
            }
            byte[] image = bytes.toByteArray();
            host.mainHandler.post(() -> {
                // The bytes count only if the clip they came from is still the expected one.
                if (this.expected != null && !host.currentNonce().equals(this.expected)) {
                    result.error("platform", "\u7cfb\u7edf\u64cd\u4f5c\u6682\u672a\u5b8c\u6210", null);
                } else {
                    result.success(image);
                }
            });
        } catch (Exception e) {
            host.mainHandler.post(() -> result.error("platform", "\u7cfb\u7edf\u64cd\u4f5c\u6682\u672a\u5b8c\u6210", null));
        }
    }
}
