/*
 * Runs on the platform controller's executor for clipboardImageWrite: checks that the bytes are a
 * PNG, writes them to a new file in the clipboard image directory and hands the file's content URI
 * to ClipboardShareTask on the main thread, which checks the nonce, sets the clip and answers.
 * A failure before that deletes the file and answers clipboard_image ("图片写入失败").
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public final class ClipboardImageWriteTask implements Runnable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    public final byte[] png;
    public final AudioFocusController host;
    public final String expected;
    public final ResultCallback result;

    public ClipboardImageWriteTask(byte[] png, AudioFocusController host, String expected, ResultCallback result) {
        this.png = png;
        this.host = host;
        this.expected = expected;
        this.result = result;
    }

    @Override
    public void run() {
        AudioFocusController host = this.host;
        File dir = host.imageDir;
        File file = new File(dir, "clip-" + UUID.randomUUID() + ".png");
        try {
            byte[] png = this.png;
            if (png.length < PNG_SIGNATURE.length) {
                throw new IllegalArgumentException("Not a PNG");
            }
            for (int i = 0; i < PNG_SIGNATURE.length; i++) {
                if (png[i] != PNG_SIGNATURE[i]) {
                    throw new IllegalArgumentException("Not a PNG");
                }
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png);
            }
            Uri uri = ClipboardImageProvider.uriFor(file);
            host.mainHandler.post(new ClipboardShareTask(this.expected, host, file, uri, dir, this.result));
        } catch (Exception e) {
            file.delete();
            host.mainHandler.post(new ErrorReporter(this.result, 4));
        }
    }
}
