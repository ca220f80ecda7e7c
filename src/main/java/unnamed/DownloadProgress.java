/*
 * Posted to the main thread while an update package downloads: reports the bytes received so far
 * and the expected total to Dart as "progress" on the update channel, unless the updater is
 * destroyed.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DownloadProgress implements Runnable {
    public final AppUpdater updater;
    public final long received;
    public final UpdateInfo info;

    public DownloadProgress(AppUpdater updater, long received, UpdateInfo info) {
        this.updater = updater;
        this.received = received;
        this.info = info;
    }

    @Override
    public final void run() {
        if (this.updater.destroyed) {
            return;
        }
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("received", this.received);
        progress.put("total", this.info.bytes);
        this.updater.channel.invokeMethod("progress", progress);
    }
}
