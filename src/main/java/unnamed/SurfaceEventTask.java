/*
 * Applies one surface lifecycle event to a decoder entry, but only while that entry is still the
 * one registered under the surface's id in owner.decoders, so events for a replaced decoder
 * do nothing. Mode 0 counts a reset and releases the codec. Any other mode marks the surface
 * available, demands a key frame and restarts timing.
 */
package unnamed;

import android.util.Log;

import io.flutter.view.TextureRegistry;

public final class SurfaceEventTask implements Runnable {
    public final int mode;
    public final H264DecoderBridge owner;
    public final TextureRegistry.SurfaceProducer surface;
    public final VideoDecoderStats state;

    public SurfaceEventTask(H264DecoderBridge owner, TextureRegistry.SurfaceProducer surface, VideoDecoderStats state, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.surface = surface;
        this.state = state;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        VideoDecoderStats state = this.state;
        TextureRegistry.SurfaceProducer surface = this.surface;
        H264DecoderBridge owner = this.owner;
        switch (mode) {
            case 0: {
                if (owner.decoders.get(surface.id()) == state) {
                    state.surfaceResets += 1L;
                    state.releaseCodec();
                    Log.i("BMVideo", "Surface cleanup texture=" + surface.id());
                }
                break;
            }
            default: {
                if (owner.decoders.get(surface.id()) == state) {
                    state.needsKey = true;
                    state.surfaceAvailable.set(true);
                    state.lastPresentedTime = System.nanoTime();
                    // -1 marks that no first frame has been measured since this surface became
                    // available.
                    state.surfaceToFirstFrameMs = -1L;
                    Log.i("BMVideo", "Surface available texture=" + surface.id());
                    break;
                }
                break;
            }
        }
    }
}
