/*
 * Runs one step of a "bm/video" call and answers its result. Kind 4 registers a decoder made by
 * "create" (at most four at a time; a refused one gives its producer back) and answers the texture
 * id. Kind 5 decodes the frames of "push" and "pushBatch" in order on the decode thread; a frame
 * that fails is handled as the drain loop handles a failure (fallback to software while the
 * surface is up, else release) and the call answers the first failure. Kind 7 delivers an error
 * on the thread it is posted to: error(first, second).
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ResultTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final ResultCallback result;

    public ResultTask(Object owner, Object first, Object second, ResultCallback result, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                H264DecoderBridge bridge = (H264DecoderBridge) this.owner;
                VideoDecoderStats decoder = (VideoDecoderStats) this.first;
                if (bridge.decoders.size() >= 4) {
                    // The producer was made for this decoder only, so it goes back at once.
                    bridge.mainHandler.post(new DispatchRunnable(8, decoder));
                    bridge.mainHandler.post(new ErrorReporter(this.result, 5));
                    return;
                }
                long textureId = decoder.producer.id();
                // Creation counts as the surface becoming available for the first-frame time.
                decoder.lastPresentedTime = System.nanoTime();
                bridge.decoders.put(Long.valueOf(textureId), decoder);
                bridge.mainHandler.post(new SuccessPost(this.result, Long.valueOf(textureId), 2));
                return;
            }
            case 5: {
                H264DecoderBridge bridge = (H264DecoderBridge) this.owner;
                VideoDecoderStats decoder = (VideoDecoderStats) bridge.decoders.get(this.first);
                if (decoder == null) {
                    bridge.mainHandler.post(new ResultTask(null, "closed", "\u89c6\u9891\u89e3\u7801\u5df2\u505c\u6b62", this.result, 7));
                    return;
                }
                String errorCode = null;
                String errorMessage = null;
                for (Map frame : (List<Map>) this.second) {
                    try {
                        bridge.decodeFrame(decoder, (byte[]) frame.get("bytes"), ((Integer) frame.get("width")).intValue(),
                                ((Integer) frame.get("height")).intValue(), Boolean.TRUE.equals(frame.get("key")));
                    } catch (IllegalArgumentException e) {
                        // The frame itself is unusable (a key frame without SPS or PPS); the
                        // decoder is not at fault.
                        decoder.droppedFrames++;
                        if (errorCode == null) {
                            errorCode = "frame";
                            errorMessage = e.getMessage();
                        }
                    } catch (Exception e) {
                        if (decoder.surfaceAvailable.get()) {
                            decoder.fallbackToSoftware(e.getClass().getSimpleName());
                        } else {
                            decoder.releaseCodec();
                        }
                        if (errorCode == null) {
                            errorCode = "decode";
                            errorMessage = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                        }
                    }
                }
                decoder.lastFrameTime = System.nanoTime();
                bridge.mainHandler.post(errorCode == null
                        ? new SuccessPost(this.result, null, 2)
                        : new ResultTask(null, errorCode, errorMessage, this.result, 7));
                return;
            }
            case 7:
                this.result.error((String) this.first, (String) this.second, null);
                return;
            default:
                return;
        }
    }
}
