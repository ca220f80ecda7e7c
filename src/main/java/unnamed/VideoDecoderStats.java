/*
 * Holds the state and counters of one video decoding stream that renders into a Flutter surface
 * producer: the current MediaCodec, frame size, frame and drop counts, buckets of presentation
 * gaps, and surface health. fallbackToSoftware and releaseCodec tear the codec down and reset the
 * decoding state, and toMap flattens everything into a string-keyed map for reporting. Outside
 * code writes the public fields directly; only surfaceAvailable is atomic.
 */
package unnamed;

import android.media.MediaCodec;

import io.flutter.view.TextureRegistry;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoDecoderStats {
    public final TextureRegistry.SurfaceProducer producer;
    public final String requestedBackend;

    public boolean hardware;
    public int width;
    public int height;
    public long frames;
    public long droppedFrames;
    public String decoderName = "";
    public String fallbackReason = "";
    public boolean fallbackPending;
    public MediaCodec codec;
    /**
     * releaseCodec sets this back to true, so each new codec starts in the same state as a fresh
     * instance.
     */
    public boolean needsKey = true;
    public long lastFrameTime;

    public long lastPresentedTime;
    public long presentedFrames;
    public long surfaceResets;
    public long renderDelayMs;
    /**
     * -1 means no first-frame time has been recorded yet; toMap reports the value unchanged.
     */
    public long surfaceToFirstFrameMs = -1;
    public long gapsOver33ms;
    public long gapsOver50ms;
    public long gapsOver100ms;
    public long gapsOver250ms;

    /**
     * An AtomicBoolean, the only field with atomic access; it starts true.
     */
    public final AtomicBoolean surfaceAvailable = new AtomicBoolean(true);

    public VideoDecoderStats(TextureRegistry.SurfaceProducer producer, String requestedBackend) {
        this.producer = producer;
        this.requestedBackend = requestedBackend;
    }

    public final void fallbackToSoftware(String reason) {
        // A pending fallback is recorded only when the backend was chosen automatically and a
        // hardware codec is active; either way, the frame counts as dropped and the codec is
        // released.
        if (this.requestedBackend.equals("auto") && this.hardware) {
            this.fallbackPending = true;
            this.fallbackReason = reason;
        }
        this.droppedFrames++;
        releaseCodec();
    }

    public final void releaseCodec() {
        // stop and release are tried separately and their exceptions swallowed, so a failing stop
        // still lets release run, and the reset below always happens.
        try {
            MediaCodec mediaCodec = this.codec;
            if (mediaCodec != null) {
                mediaCodec.stop();
            }
        } catch (Exception ignored) {
        }
        try {
            MediaCodec mediaCodec2 = this.codec;
            if (mediaCodec2 != null) {
                mediaCodec2.release();
            }
        } catch (Exception ignored) {
        }
        this.codec = null;
        this.needsKey = true;
        // lastFrameTime returns to 0, the same value a new instance starts with.
        this.lastFrameTime = 0L;
    }

    public final Map toMap() {
        // Primitive fields are boxed into Long, Integer and Boolean so the map holds objects;
        // surfaceBackend reports the simple name of the producer's runtime class.
        Long textureId = this.producer.id();
        Integer width = this.width;
        Integer height = this.height;
        Long frames = this.frames;
        Long dropped = this.droppedFrames;
        String decoder = this.decoderName;
        Boolean hardware = this.hardware;
        String requested = this.requestedBackend;
        String fallback = this.fallbackReason;
        Boolean needsKey = this.needsKey;
        String simpleName = this.producer.getClass().getSimpleName();
        Boolean available = this.surfaceAvailable.get();
        Long resets = this.surfaceResets;
        Long presented = this.presentedFrames;
        Long renderDelay = this.renderDelayMs;
        Long gaps33 = this.gapsOver33ms;
        Long gaps50 = this.gapsOver50ms;
        Long gaps100 = this.gapsOver100ms;
        Long gaps250 = this.gapsOver250ms;
        Long firstFrame = this.surfaceToFirstFrameMs;

        return MapUtils.mapOf(
            new Pair("textureId", textureId),
            new Pair("width", width),
            new Pair("height", height),
            new Pair("frames", frames),
            new Pair("dropped", dropped),
            new Pair("decoder", decoder),
            new Pair("hardware", hardware),
            new Pair("requested", requested),
            new Pair("fallback", fallback),
            new Pair("needsKey", needsKey),
            new Pair("surfaceBackend", simpleName),
            new Pair("surfaceAvailable", available),
            new Pair("surfaceResets", resets),
            new Pair("presentedFrames", presented),
            new Pair("renderDelayMs", renderDelay),
            new Pair("presentedGapsOver33ms", gaps33),
            new Pair("presentedGapsOver50ms", gaps50),
            new Pair("presentedGapsOver100ms", gaps100),
            new Pair("presentedGapsOver250ms", gaps250),
            new Pair("surfaceToFirstFrameMs", firstFrame)
        );
    }
}
