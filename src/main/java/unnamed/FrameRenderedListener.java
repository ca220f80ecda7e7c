/*
 * Measures presentation for one decoder; MediaCodec calls it on the decode thread when a frame
 * reaches the surface. The first frame after the surface became available (or after creation)
 * sets surfaceToFirstFrameMs; every later frame counts its gap to the previous one into the
 * 33/50/100/250 ms buckets. renderDelayMs is the latest frame's time from queueing to display,
 * since queued frames carry System.nanoTime() / 1000 as their presentation time.
 */
package unnamed;

import android.media.MediaCodec;

public final class FrameRenderedListener implements MediaCodec.OnFrameRenderedListener {
    public final VideoDecoderStats stats;

    public FrameRenderedListener(VideoDecoderStats stats) {
        this.stats = stats;
    }

    @Override
    public final void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
        VideoDecoderStats stats = this.stats;
        stats.presentedFrames++;
        stats.renderDelayMs = Math.max(0L, (nanoTime / 1000L - presentationTimeUs) / 1000L);
        long sinceLastMs = (nanoTime - stats.lastPresentedTime) / 1000000L;
        if (stats.surfaceToFirstFrameMs < 0L) {
            stats.surfaceToFirstFrameMs = Math.max(0L, sinceLastMs);
        } else {
            if (sinceLastMs > 33L) {
                stats.gapsOver33ms++;
            }
            if (sinceLastMs > 50L) {
                stats.gapsOver50ms++;
            }
            if (sinceLastMs > 100L) {
                stats.gapsOver100ms++;
            }
            if (sinceLastMs > 250L) {
                stats.gapsOver250ms++;
            }
        }
        stats.lastPresentedTime = nanoTime;
    }
}
