/*
 * Tests the "bm/video" channel through MainActivity's start, with MediaCodec running
 * on Robolectric's codec shadows: a hardware and a software AVC decoder are registered per test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.vellalor.bm_control.AppHarness;

import io.flutter.embedding.engine.renderer.SurfaceTextureSurfaceProducer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Decoders are registered per test in setUp's cleared shadows and before start(); tearDown
 * destroys the app so its decoders and producers are released.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDecoderTest {
    /**
     * Names used both for the codec list entry and for the shadow codec; stats report the chosen
     * one under "decoder".
     */
    private static final String HARDWARE = "c2.vendor.avc.decoder";
    private static final String SOFTWARE = "c2.android.avc.decoder";
    /**
     * Frame payloads; tests push KEY marked as a key frame and DELTA as a non-key frame.
     */
    private static final byte[] KEY = {108, 105, 41, 84, 0x0E, 0x4D, 78, 0x62, 14, 115, 118, 1, 0x31, (byte) 0xeb, 0x39, (byte) 0xBD,
            115, 106, 8, 0x6B, (byte) 0xB1, (byte) 0xF6, 89, 0x2F};
    private static final byte[] DELTA = {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x02, 0x04};

    /**
     * Per-decoder failure mode: FAILS_CONFIGURE throws from onConfigured, FAILS_DECODING throws
     * from process.
     */
    private static final int WORKS = 0;
    private static final int FAILS_CONFIGURE = 1;
    private static final int FAILS_DECODING = 2;

    private AppHarness app;

    @Before
    public void setUp() {
        // Clears decoders from earlier tests, so each test sees only the codecs it adds.
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
    }

    @After
    public void tearDown() {
        // app is null when a test has already destroyed it, as closeReleasesDecoderAndProducer
        // does.
        if (app != null) {
            app.destroy();
            app.idle();
        }
    }

    /**
     * Registers a decoder in two shadows: a codec list entry with AVC capabilities and hardware
     * flags, and the codec's behaviour, with inputSize bytes for both its input and output
     * buffers.
     */
    private static void addDecoder(String name, boolean hardware, int inputSize, int fails) {
        // High profile level 5.1, so sizes up to 1920x1080 are supported.
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .build();
        // A hardware decoder is marked vendor and hardware-accelerated; a software one is
        // software-only and not vendor.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware).setIsVendor(hardware)
                .setCapabilities(caps).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(inputSize, inputSize,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                        if (fails == FAILS_DECODING) {
                            throw new IllegalStateException("decoding failed");
                        }
                        // A working decoder copies input to output unchanged.
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                        if (fails == FAILS_CONFIGURE) {
                            throw new IllegalStateException("configure failed");
                        }
                    }
                }));
    }

    private void start() {
        app = AppHarness.start();
    }

    private H264DecoderBridge bridge() {
        return app.activity.videoSession;
    }

    /**
     * Arguments come as key, value pairs; call("close", "id", 5L) sends {id=5}, and an odd count
     * runs past the array end.
     */
    private DartMessenger.Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return app.call("bm/video", method, args);
    }

    private long create(String mode) {
        // With no mode the key is left out, so the app's default applies;
        // createGivesEachDecoderItsOwnTexture shows it reported as "auto".
        DartMessenger.Reply reply = mode == null ? call("create") : call("create", "mode", mode);
        assertNull(reply.toString(), reply.errorCode);
        return ((Number) reply.value).longValue();
    }

    private static Map<String, Object> frame(byte[] bytes, int width, int height, boolean key) {
        Map<String, Object> frame = new HashMap<>();
        frame.put("bytes", bytes);
        frame.put("width", width);
        frame.put("height", height);
        frame.put("key", key);
        return frame;
    }

    private DartMessenger.Reply push(long id, byte[] bytes, int width, int height, boolean key) {
        return call("push", "id", id, "bytes", bytes, "width", width, "height", height, "key", key);
    }

    /**
     * Picks the stats entry whose textureId equals id, or null once that decoder is closed.
     */
    private Map<String, Object> stats(long id) {
        DartMessenger.Reply reply = call("stats");
        for (Object entry : (List<?>) reply.value) {
            Map<String, Object> map = (Map<String, Object>) entry;
            if (((Number) map.get("textureId")).longValue() == id) {
                return map;
            }
        }
        return null;
    }

    /**
     * Decoder ids are the producers' texture ids, so the producer behind a decoder is found by id.
     */
    private SurfaceTextureSurfaceProducer producer(long id) {
        for (SurfaceTextureSurfaceProducer producer : bridge().textureSource.producers) {
            if (producer.id() == id) {
                return producer;
            }
        }
        return null;
    }

    private static long number(Map<String, Object> stats, String key) {
        return ((Number) stats.get(key)).longValue();
    }

    @Test
    public void createGivesEachDecoderItsOwnTexture() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long first = create(null);
        long second = create("software");
        assertNotEquals(first, second);
        assertEquals("auto", stats(first).get("requested"));
        assertEquals("software", stats(second).get("requested"));
        assertEquals("SurfaceTextureSurfaceProducer", stats(first).get("surfaceBackend"));
        // "gpu" is not a mode and is refused with error code "mode".
        assertEquals("mode", call("create", "mode", "gpu").errorCode);
    }

    @Test
    public void pushAndPushBatchDecodeOntoTheSurface() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long id = create("auto");
        DartMessenger.Reply reply = push(id, KEY, 640, 360, true);
        assertTrue(reply.toString(), reply.done && reply.errorCode == null);
        List<Map<String, Object>> batch = Arrays.asList(frame(DELTA, 640, 360, false), frame(DELTA, 640, 360, false));
        assertNull(call("pushBatch", "id", id, "frames", batch).errorCode);
        Map<String, Object> stats = stats(id);
        assertEquals(HARDWARE, stats.get("decoder"));
        assertEquals(true, stats.get("hardware"));
        assertEquals(640, stats.get("width"));
        // One key frame plus a batch of two deltas gives 3 decoded frames and none dropped.
        assertEquals(3L, number(stats, "frames"));
        assertEquals(0L, number(stats, "dropped"));
        assertEquals(false, stats.get("needsKey"));
        // The same key frame at 641x360 is refused, while 640x360 was accepted.
        assertEquals("frame", push(id, KEY, 641, 360, true).errorCode);
    }

    @Test
    public void statsListsDecodersAndMemoryReportsHeaps() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long first = create("auto");
        long second = create("auto");
        List<?> all = (List<?>) call("stats").value;
        assertEquals(2, all.size());
        // Stats list decoders in the order they were created.
        assertEquals(first, number((Map<String, Object>) all.get(0), "textureId"));
        assertEquals(second, number((Map<String, Object>) all.get(1), "textureId"));
        Map<String, Object> memory = (Map<String, Object>) call("memory").value;
        assertTrue(number(memory, "javaHeapBytes") > 0);
        assertTrue(number(memory, "javaHeapMaxBytes") >= number(memory, "javaHeapBytes"));
    }

    @Test
    public void closeReleasesDecoderAndProducer() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long id = create("auto");
        long other = create("auto");
        push(id, KEY, 640, 360, true);
        SurfaceTextureSurfaceProducer producer = producer(id);
        // Close answers null at once; the producer is released only after the queued work runs in
        // idle.
        DartMessenger.Reply reply = call("close", "id", id);
        assertTrue(reply.done && reply.errorCode == null && reply.value == null);
        app.idle();
        assertTrue(producer.isReleased());
        assertNull(stats(id));
        assertEquals("closed", push(id, KEY, 640, 360, true).errorCode);
        // Closing one decoder leaves the other's producer alive; destroying the app then releases
        // the bridge and that remaining producer.
        assertFalse(producer(other).isReleased());
        SurfaceTextureSurfaceProducer remaining = producer(other);
        H264DecoderBridge bridge = bridge();
        app.destroy();
        app.idle();
        app = null;
        assertTrue(bridge.released.get());
        assertTrue(remaining.isReleased());
    }

    @Test
    public void surfaceCleanupAndReturnReachTheDecoder() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long id = create("auto");
        push(id, KEY, 640, 360, true);
        // A background trim removes the surface: surfaceAvailable false, one reset, and a key
        // frame needed again.
        app.activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        Map<String, Object> stats = stats(id);
        assertEquals(false, stats.get("surfaceAvailable"));
        assertEquals(1L, number(stats, "surfaceResets"));
        assertEquals(true, stats.get("needsKey"));
        assertNull(push(id, KEY, 640, 360, true).errorCode);
        // A key frame pushed with no surface is answered without error but counted as dropped.
        assertEquals(1L, number(stats(id), "dropped"));
        app.controller.pause().resume();
        assertEquals(true, stats(id).get("surfaceAvailable"));
        // After pause and resume the surface is back, and the time to first frame stays -1 until a
        // frame decodes on it.
        assertEquals(-1L, number(stats(id), "surfaceToFirstFrameMs"));
        assertNull(push(id, DELTA, 640, 360, false).errorCode);
        assertNull(push(id, KEY, 640, 360, true).errorCode);
        stats = stats(id);
        assertEquals(2L, number(stats, "frames"));
        // The delta before a new key is dropped, making 2; the key decodes, adding to the earlier
        // frame for 2 frames.
        assertEquals(2L, number(stats, "dropped"));
        assertEquals(false, stats.get("needsKey"));
    }

    @Test
    public void frameRulesRefuseBadFramesAndBatches() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long id = create("auto");
        // 1920x1080 is the largest accepted size; a width or height one over, 640x359, a zero
        // width, empty bytes, 2097153 bytes (one over 2097152) and a missing id are each refused.
        assertEquals("frame", push(id, KEY, 1921, 1080, true).errorCode);
        assertEquals("frame", push(id, KEY, 1920, 1081, true).errorCode);
        assertEquals("frame", push(id, KEY, 640, 359, true).errorCode);
        assertEquals("frame", push(id, KEY, 0, 360, true).errorCode);
        assertEquals("frame", push(id, new byte[0], 640, 360, true).errorCode);
        assertEquals("frame", push(id, new byte[2097153], 640, 360, true).errorCode);
        assertEquals("frame", call("push", "bytes", KEY, "width", 640, "height", 360, "key", true).errorCode);
        List<Map<String, Object>> seven = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            seven.add(frame(DELTA, 640, 360, false));
        }
        // Seven frames or none are refused in a batch; five frames of 1800000 bytes, 9000000 in
        // all, are refused though each is under the single-frame limit.
        assertEquals("frame", call("pushBatch", "id", id, "frames", seven).errorCode);
        assertEquals("frame", call("pushBatch", "id", id, "frames", new ArrayList<>()).errorCode);
        List<Map<String, Object>> heavy = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            heavy.add(frame(new byte[1800000], 640, 360, false));
        }
        assertEquals("frame", call("pushBatch", "id", id, "frames", heavy).errorCode);
        // Refused frames and batches are not counted as dropped.
        assertEquals(0L, number(stats(id), "dropped"));
        // The largest allowed size passes the checks and decodes.
        assertNull(push(id, KEY, 1920, 1080, true).errorCode);
        assertEquals(1920, stats(id).get("width"));
    }

    @Test
    public void deltaBeforeKeyIsDroppedAndKeyWithoutSpsIsRefused() {
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long id = create("auto");
        // A delta before any key frame is dropped without an error; the refused key frame is
        // dropped too, giving 2 dropped, no frames and no decoder chosen.
        assertNull(push(id, DELTA, 640, 360, false).errorCode);
        DartMessenger.Reply reply = push(id, new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3}, 640, 360, true);
        assertEquals("frame", reply.errorCode);
        assertEquals("\u7b49\u5f85 H264 SPS \u5173\u952e\u5e27", reply.errorMessage);
        Map<String, Object> stats = stats(id);
        assertEquals(2L, number(stats, "dropped"));
        assertEquals(0L, number(stats, "frames"));
        assertEquals("", stats.get("decoder"));
    }

    @Test
    public void modesChooseTheirDecoders() {
        // The software decoder is registered first, yet auto chooses the hardware one and records
        // no fallback.
        addDecoder(SOFTWARE, false, 2097152, WORKS);
        addDecoder(HARDWARE, true, 2097152, WORKS);
        start();
        long auto = create("auto");
        long software = create("software");
        push(auto, KEY, 640, 360, true);
        push(software, KEY, 640, 360, true);
        assertEquals(HARDWARE, stats(auto).get("decoder"));
        assertEquals("", stats(auto).get("fallback"));
        assertEquals(SOFTWARE, stats(software).get("decoder"));
        assertEquals(false, stats(software).get("hardware"));
    }

    @Test
    public void hardwareModeWithoutHardwareDecoderFails() {
        addDecoder(SOFTWARE, false, 2097152, WORKS);
        start();
        long id = create("hardware");
        DartMessenger.Reply reply = push(id, KEY, 640, 360, true);
        // Hardware mode with only a software decoder fails with "decode" and chooses no decoder.
        assertEquals("decode", reply.errorCode);
        assertEquals("\u8bbe\u5907\u6ca1\u6709\u53ef\u7528\u7684 H264 \u786c\u4ef6\u89e3\u7801\u5668", reply.errorMessage);
        assertEquals("", stats(id).get("decoder"));
    }

    @Test
    public void autoFallsBackToSoftwareWhenHardwareFails() {
        // The hardware decoder throws while configuring, so auto decodes the same frame on
        // software and records the failed decoder's name with the exception class as fallback.
        addDecoder(HARDWARE, true, 2097152, FAILS_CONFIGURE);
        addDecoder(SOFTWARE, false, 2097152, WORKS);
        start();
        long id = create("auto");
        assertNull(push(id, KEY, 640, 360, true).errorCode);
        Map<String, Object> stats = stats(id);
        assertEquals(SOFTWARE, stats.get("decoder"));
        assertEquals(false, stats.get("hardware"));
        assertEquals(HARDWARE + ": IllegalStateException", stats.get("fallback"));
        assertEquals(1L, number(stats, "frames"));
    }

    @Test
    public void frameLargerThanInputBufferReleasesCodec() {
        // Input buffers of 64 bytes cannot take a 200-byte frame, so the push fails with "decode"
        // and the decoder waits for a key frame again.
        addDecoder(HARDWARE, true, 64, WORKS);
        start();
        long id = create("auto");
        byte[] big = Arrays.copyOf(KEY, 200);
        DartMessenger.Reply reply = push(id, big, 640, 360, true);
        assertEquals("decode", reply.errorCode);
        assertEquals("H264 \u753b\u9762\u8d85\u8fc7\u89e3\u7801\u7f13\u51b2\u533a", reply.errorMessage);
        assertEquals(true, stats(id).get("needsKey"));
    }

    @Test
    public void fifthDecoderIsRefusedAndItsProducerReleased() {
        // Creating needs no registered decoder; the fifth create is refused with "limit", and
        // after idle its producer is released, leaving four producers and four stats entries.
        start();
        for (int i = 0; i < 4; i++) {
            create("auto");
        }
        assertEquals("limit", call("create").errorCode);
        app.idle();
        assertEquals(4, bridge().textureSource.producers.size());
        assertEquals(4, ((List<?>) call("stats").value).size());
    }

    @Test
    public void hardwareFailingWhileDecodingSwitchesAutoToSoftware() {
        addDecoder(HARDWARE, true, 2097152, FAILS_DECODING);
        addDecoder(SOFTWARE, false, 2097152, WORKS);
        start();
        long id = create("auto");
        // The hardware decoder throws while decoding, so the first push fails with "decode";
        // fallback records only the exception class and a key frame is needed.
        assertEquals("decode", push(id, KEY, 640, 360, true).errorCode);
        Map<String, Object> stats = stats(id);
        assertEquals("IllegalStateException", stats.get("fallback"));
        assertEquals(true, stats.get("needsKey"));
        assertNull(push(id, KEY, 640, 360, true).errorCode);
        stats = stats(id);
        assertEquals(SOFTWARE, stats.get("decoder"));
        assertEquals("IllegalStateException", stats.get("fallback"));
        // The next key decodes on software: one frame, and the failed first frame counted as one
        // dropped.
        assertEquals(1L, number(stats, "frames"));
        assertEquals(1L, number(stats, "dropped"));
    }
}
