/*
 * Decodes H.264 frames with MediaCodec onto a Flutter texture surface. Each stream has one
 * VideoDecoderStats holding its codec, size, counters and configuration flags. The constructor
 * opens the "bm/video" event channel, starts the "BM-H264" handler thread and posts startup work
 * onto it. decodeFrame builds a decoder lazily from the SPS and PPS of a keyframe, choosing among
 * the device's AVC decoders by the stream's decoder mode. It then queues each frame and collects
 * rendered output through drainOutput. A size or surface change forces a rebuild, which waits for
 * the next keyframe.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.TextureRegistry;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class H264DecoderBridge {
    public final ExecutorService executor;
    public final MethodChannel channel;
    public final FlutterRenderer textureSource;
    public final Handler mainHandler;
    public final HandlerThread decodeThread;
    public final Handler decodeHandler;
    public final AtomicBoolean released;
    public final LinkedHashMap decoders;

    public H264DecoderBridge(FlutterRenderer textureSource, BinaryMessenger messenger) {
        textureSource.getClass();
        messenger.getClass();
        this.textureSource = textureSource;
        this.channel = new MethodChannel(messenger, "bm/video");
        HandlerThread handlerThread = new HandlerThread("BM-H264");
        handlerThread.start();
        this.decodeThread = handlerThread;
        // decodeHandler runs on the BM-H264 thread's looper, so tasks posted to it and the
        // frame-rendered listener registered with it stay off the main thread. mainHandler targets
        // the main looper.
        this.decodeHandler = new Handler(handlerThread.getLooper());
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.released = new AtomicBoolean(false);
        this.decoders = new LinkedHashMap();
        this.channel.setMethodCallHandler(new ChannelHandler(5, this));
        // The task is posted, so it runs on the decode thread rather than on the constructing
        // thread.
        this.decodeHandler.post(new DispatchTask(1, this));
    }

    public static boolean isHardwareDecoder(MediaCodecInfo mediaCodecInfo) {
        // From API 29 the platform's own flag decides. Before that, any codec the software name
        // test rejects counts as hardware.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? mediaCodecInfo.isHardwareAccelerated() : !isSoftwareDecoder(mediaCodecInfo);
    }

    public static boolean isSoftwareDecoder(MediaCodecInfo mediaCodecInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return mediaCodecInfo.isSoftwareOnly();
        }
        // Before API 29, a codec counts as software-only when its name starts with "OMX.google."
        // or "c2.android.".
        String name = mediaCodecInfo.getName();
        name.getClass();
        if (StringPrefixUtil.startsWith(name, "OMX.google.", false)) {
            return true;
        }
        String name2 = mediaCodecInfo.getName();
        name2.getClass();
        return StringPrefixUtil.startsWith(name2, "c2.android.", false);
    }

    public static void drainOutput(VideoDecoderStats videoDecoderStats) {
        // Nothing happens until the surface is available and a codec exists, because released
        // buffers render onto that surface.
        if (videoDecoderStats.surfaceAvailable.get()) {
            MediaCodec mediaCodec = videoDecoderStats.codec;
            if (mediaCodec == null) {
                return;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // At most 8 output buffers are handled per call. Each one is released with render set
            // to true, which sends it to the surface, and is counted in frames.
            for (int i = 0; i < 8; i++) {
                int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0L);
                if (outputIndex < 0) {
                    // The output-format-changed signal uses up one of the 8 tries and the loop
                    // continues. Any other negative result, such as no buffer
                    // being ready, ends the drain.
                    if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        return;
                    }
                } else {
                    mediaCodec.releaseOutputBuffer(outputIndex, true);
                    videoDecoderStats.frames++;
                }
            }
        }
    }

    public final void decodeFrame(VideoDecoderStats videoDecoderStats, byte[] frame, int width, int height, boolean keyFrame) {
        // Without a surface the frame is dropped and a reconfigure is forced, so the next frame
        // that arrives with a surface rebuilds the decoder.
        if (!videoDecoderStats.surfaceAvailable.get()) {
            videoDecoderStats.droppedFrames++;
            videoDecoderStats.needsKey = true;
            return;
        }
        // A size change, for example from 1280x720 to 1920x1080, also forces a rebuild.
        if (videoDecoderStats.width != width || videoDecoderStats.height != height) {
            videoDecoderStats.needsKey = true;
        }
        if (videoDecoderStats.needsKey) {
            // Configuration takes the SPS and PPS from the frame itself, so delta frames are
            // dropped until a keyframe arrives.
            if (!keyFrame) {
                videoDecoderStats.droppedFrames++;
                return;
            }
            // The old codec is released before any candidate is tried.
            videoDecoderStats.releaseCodec();
            TextureRegistry.SurfaceProducer surfaceProducer = videoDecoderStats.producer;
            String decoderMode = videoDecoderStats.requestedBackend;
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mediaFormat.getClass();
            // Input buffers are requested at 2097152 bytes (2 MiB). A frame larger than the buffer
            // actually granted is rejected at the capacity check below.
            mediaFormat.setInteger("max-input-size", 2097152);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Low-latency decoding is requested only on API 30 and later.
                mediaFormat.setInteger("low-latency", 1);
            }
            // Locate Annex B start codes as (offset, length) pairs.
            ArrayList startCodes = new ArrayList();
            // The scan needs four bytes from i, so it stops once i + 3 reaches the array length.
            // For example, bytes 00 00 00 01 at offset 0 record (0, 4) and scanning resumes at 4,
            // while 00 00 01 records a 3-byte code and resumes right after it.
            int i = 0;
            while (true) {
                int i2 = i + 3;
                if (i2 >= frame.length) {
                    break;
                }
                if (frame[i] == 0 && frame[i + 1] == 0) {
                    byte b = frame[i + 2];
                    if (b == 1) {
                        startCodes.add(new Pair(Integer.valueOf(i), Integer.valueOf(3)));
                        i = i2;
                        continue;
                    }
                    if (b == 0 && frame[i2] == 1) {
                        startCodes.add(new Pair(Integer.valueOf(i), Integer.valueOf(4)));
                        i += 4;
                        continue;
                    }
                }
                i++;
            }
            // Split the frame into NAL units, each prefixed with a 4-byte start code.
            ArrayList nalUnits = new ArrayList();
            // Each unit spans from the end of its start code to the next start code's offset, or
            // to the array end. For example, codes (0, 4) and (10, 3) in a 20-byte frame give the
            // spans 4 to 10 and 13 to 20. Empty spans are skipped, and every unit gets a 00 00 00
            // 01 prefix whatever its original code length.
            int size = startCodes.size();
            int i3 = 0;
            int index = 0;
            while (i3 < size) {
                Object obj = startCodes.get(i3);
                i3++;
                int nextIndex = index + 1;
                // index goes negative only if the int counter overflows, and
                // ListChecks.indexOverflow handles that case.
                if (index < 0) {
                    ListChecks.indexOverflow();
                    throw null;
                }
                Pair startCode = (Pair) obj;
                int offset = ((Number) startCode.first).intValue();
                int length = ((Number) startCode.second).intValue();
                Pair nextStartCode = (Pair) (nextIndex >= 0 && nextIndex < startCodes.size() ? startCodes.get(nextIndex) : null);
                int end;
                if (nextStartCode != null) {
                    end = ((Number) nextStartCode.first).intValue();
                } else {
                    end = frame.length;
                }
                int start = offset + length;
                byte[] nalUnit;
                if (end <= start) {
                    nalUnit = null;
                } else {
                    nalUnit = ByteUtils.concat(new byte[]{0, 0, 0, 1}, ByteUtils.copyRange(frame, start, end));
                }
                if (nalUnit != null) {
                    nalUnits.add(nalUnit);
                }
                index = nextIndex;
            }
            // NAL unit type 7 is the SPS.
            int spsCount = nalUnits.size();
            int i4 = 0;
            Object sps;
            do {
                if (i4 >= spsCount) {
                    sps = null;
                    break;
                }
                sps = nalUnits.get(i4);
                i4++;
            } while ((((byte[]) sps)[4] & 0x1f) != 7);
            // A keyframe without an SPS cannot configure the decoder, so decoding ends in
            // Failures.illegalArgument.
            if (sps == null) {
                Failures.illegalArgument("\u7b49\u5f85 H264 SPS \u5173\u952e\u5e27");
                return;
            }
            // NAL unit type 8 is the PPS.
            int ppsCount = nalUnits.size();
            int i5 = 0;
            Object pps;
            do {
                if (i5 >= ppsCount) {
                    pps = null;
                    break;
                }
                pps = nalUnits.get(i5);
                i5++;
            } while ((((byte[]) pps)[4] & 0x1f) != 8);
            if (pps == null) {
                Failures.illegalArgument("\u7b49\u5f85 H264 PPS \u5173\u952e\u5e27");
                return;
            }
            // The SPS and PPS, still carrying their four-byte start codes, become the
            // codec-specific data csd-0 and csd-1.
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap((byte[]) sps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap((byte[]) pps));
            // ALL_CODECS lists all codecs rather than only the regular set, and encoders are
            // skipped.
            MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            codecInfos.getClass();
            ArrayList candidates = new ArrayList();
            for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                if (!mediaCodecInfo.isEncoder()) {
                    String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                    supportedTypes.getClass();
                    for (String type : supportedTypes) {
                        if (StringPrefixUtil.textEquals(type, "video/avc")) {
                            // In auto mode every AVC decoder qualifies, unless fallbackPending is
                            // set, which narrows the choice to software-only decoders. Hardware
                            // and software modes filter with the matching test. The break stops at
                            // the first matching type, so each codec is added at most once.
                            if (decoderMode.equals("auto") && (!videoDecoderStats.fallbackPending || isSoftwareDecoder(mediaCodecInfo))
                                    || decoderMode.equals("hardware") && isHardwareDecoder(mediaCodecInfo)
                                    || decoderMode.equals("software") && isSoftwareDecoder(mediaCodecInfo)) {
                                candidates.add(mediaCodecInfo);
                            }
                            break;
                        }
                    }
                }
            }
            DecoderComparator comparator = new DecoderComparator(this);
            List sortedCandidates;
            // Candidates are ordered by DecoderComparator; with zero or one candidate no sort is
            // needed.
            if (candidates.size() <= 1) {
                sortedCandidates = ListUtils.toList(candidates);
            } else {
                Object[] array = candidates.toArray(new Object[0]);
                array.getClass();
                if (array.length > 1) {
                    Arrays.sort(array, comparator);
                }
                sortedCandidates = Arrays.asList(array);
                sortedCandidates.getClass();
            }
            String errorMessage;
            // errorMessage starts as a generic message, worded differently in hardware mode. Each
            // codec that throws overwrites it, so the final error names the last codec that
            // failed.
            if (decoderMode.equals("hardware")) {
                errorMessage = "\u8bbe\u5907\u6ca1\u6709\u53ef\u7528\u7684 H264 \u786c\u4ef6\u89e3\u7801\u5668";
            } else {
                errorMessage = "\u8bbe\u5907\u6ca1\u6709\u53ef\u7528\u7684 H264 \u89e3\u7801\u5668";
            }
            configured: {
                for (MediaCodecInfo mediaCodecInfo : (List<MediaCodecInfo>) sortedCandidates) {
                    MediaCodec mediaCodec = null;
                    try {
                        // Codecs that cannot handle the frame size are skipped without changing
                        // errorMessage. The surface producer is sized to the frame before the
                        // codec is configured onto its surface.
                        if (mediaCodecInfo.getCapabilitiesForType("video/avc").getVideoCapabilities().isSizeSupported(width, height)) {
                            mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                            surfaceProducer.setSize(width, height);
                            mediaCodec.configure(mediaFormat, surfaceProducer.getSurface(), null, 0);
                            mediaCodec.setOnFrameRenderedListener(new FrameRenderedListener(videoDecoderStats), this.decodeHandler);
                            mediaCodec.start();
                            // The stats change only after start succeeds, so a candidate that
                            // throws leaves them as they were and the next candidate is tried.
                            videoDecoderStats.codec = mediaCodec;
                            String name = mediaCodecInfo.getName();
                            name.getClass();
                            videoDecoderStats.decoderName = name;
                            videoDecoderStats.hardware = isHardwareDecoder(mediaCodecInfo);
                            videoDecoderStats.width = width;
                            videoDecoderStats.height = height;
                            videoDecoderStats.needsKey = false;
                            // In auto mode, ending up on a non-hardware codec keeps any existing
                            // fallbackReason, or else stores errorMessage. Every other outcome
                            // clears it.
                            videoDecoderStats.fallbackReason = decoderMode.equals("auto") && !videoDecoderStats.hardware
                                    ? videoDecoderStats.fallbackReason.length() > 0 ? videoDecoderStats.fallbackReason : errorMessage
                                    : "";
                            String codecName = videoDecoderStats.decoderName;
                            long id = surfaceProducer.id();
                            String simpleName = surfaceProducer.getClass().getSimpleName();
                            Log.i("BMVideo", "Configured " + codecName + " " + width + "x" + height + " texture=" + id + " backend=" + simpleName);
                            // Leaving the labelled block skips the failure below, and this same
                            // frame goes on to be queued.
                            break configured;
                        }
                    } catch (Exception e) {
                        errorMessage = mediaCodecInfo.getName() + ": " + e.getClass().getSimpleName();
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.release();
                            } catch (Exception e2) {
                                // Best-effort cleanup of a codec that failed to start.
                            }
                        }
                    }
                }
                // This is reached only when every candidate was skipped or threw.
                Failures.illegalState(errorMessage);
                return;
            }
        }
        MediaCodec mediaCodec = videoDecoderStats.codec;
        if (mediaCodec == null) {
            return;
        }
        // Draining first releases pending output buffers, which can free an input buffer for this
        // frame.
        drainOutput(videoDecoderStats);
        int inputIndex = mediaCodec.dequeueInputBuffer(0L);
        // Wait up to 20 ms for an input buffer, draining output meanwhile.
        long deadline = System.nanoTime() + 20000000L;
        while (inputIndex < 0 && System.nanoTime() < deadline) {
            drainOutput(videoDecoderStats);
            inputIndex = mediaCodec.dequeueInputBuffer(2000L);
        }
        // If no input buffer becomes free before the deadline, the frame is dropped and the codec
        // released.
        if (inputIndex < 0) {
            videoDecoderStats.droppedFrames++;
            videoDecoderStats.releaseCodec();
            return;
        }
        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
        if (inputBuffer == null) {
            Failures.illegalState("\u89e3\u7801\u8f93\u5165\u7f13\u51b2\u533a\u4e0d\u53ef\u7528");
            return;
        }
        // A frame larger than the granted buffer cannot be queued, so the codec is released and an
        // illegal state is raised.
        if (inputBuffer.capacity() < frame.length) {
            videoDecoderStats.releaseCodec();
            Failures.illegalState("H264 \u753b\u9762\u8d85\u8fc7\u89e3\u7801\u7f13\u51b2\u533a");
            return;
        }
        ((Buffer) inputBuffer).clear();
        inputBuffer.put(frame);
        // The presentation time is the current monotonic time in microseconds: System.nanoTime
        // divided by 1000.
        mediaCodec.queueInputBuffer(inputIndex, 0, frame.length, System.nanoTime() / 1000L, 0);
        drainOutput(videoDecoderStats);
    }
}
