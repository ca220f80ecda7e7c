/*
 * The surface callback ChannelHandler gives each decoder's producer on "create" (the class role of
 * the name SurfaceCallback, whose interface role is the producer's Callback). Both events are
 * applied on the decode thread through SurfaceEventTask, so they are ordered with decoding.
 * Cleanup first marks the surface unavailable, so no frame is queued onto it any more, and then
 * waits briefly for the codec to be released, because the surface becomes invalid right after
 * this call returns.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class DecoderSurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final VideoDecoderStats stats;
    public final H264DecoderBridge bridge;
    public final TextureRegistry.SurfaceProducer producer;

    public DecoderSurfaceCallback(VideoDecoderStats stats, H264DecoderBridge bridge, TextureRegistry.SurfaceProducer producer) {
        this.stats = stats;
        this.bridge = bridge;
        this.producer = producer;
    }

    @Override
    public final void onSurfaceAvailable() {
        bridge.decodeHandler.post(new SurfaceEventTask(bridge, producer, stats, 1));
    }

    @Override
    public final void onSurfaceCleanup() {
        stats.surfaceAvailable.set(false);
        FutureTask<Object> release = new FutureTask<>(new SurfaceEventTask(bridge, producer, stats, 0), null);
        // The wait is bounded so a busy or stopped decode thread cannot block the platform thread
        // for long; posting fails once the thread has quit, and then there is no codec left.
        if (bridge.decodeHandler.post(release) && !bridge.decodeThread.getLooper().isCurrentThread()) {
            try {
                release.get(500L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // The release still runs on the decode thread.
            }
        }
    }
}
