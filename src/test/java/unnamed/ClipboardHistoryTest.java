/*
 * The encrypted clipboard history on "bm/platform", driven as the Dart side calls
 * it after MainActivity's start, then its refusal and integrity rules.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellalor.bm_control.AppHarness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardHistoryTest {
    /**
     * Harness for the running app; started fresh before each test, and set to null by tests that
     * destroy it themselves so that tearDown does not destroy it twice.
     */
    private AppHarness h;

    @Before
    public void setUp() {
        // The keystore stub is installed before the harness starts, so the app sees it from its
        // first call; the lost-key test later deletes an alias from this same "AndroidKeyStore".
        AndroidKeyStoreStub.install();
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.destroy();
        }
    }

    /**
     * Arguments arrive as alternating key and value, so call("historyPut", "text", "a", "time", 1)
     * becomes {text=a, time=1}. An odd count throws ArrayIndexOutOfBoundsException, a non-String
     * key throws ClassCastException, and a repeated key keeps its last value.
     */
    private DartMessenger.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return h.call("bm/platform", method, arguments);
    }

    private Object ok(String method, Object... keysAndValues) {
        DartMessenger.Reply reply = call(method, keysAndValues);
        // The reply's toString is the failure message, so a refused or unimplemented call shows
        // its error code in the test output instead of a bare assertion failure.
        assertTrue(reply.toString(), reply.done && !reply.notImplemented && reply.errorCode == null);
        return reply.value;
    }

    private void refused(String method, Object... keysAndValues) {
        // Only the error code is compared; every refusal in this suite is expected to carry
        // "history_storage".
        assertEquals("history_storage", call(method, keysAndValues).errorCode);
    }

    private List<Map<String, Object>> list() {
        // Each call asks the app again, so the list reflects the current state on disk rather than
        // a snapshot.
        return (List<Map<String, Object>>) ok("historyList");
    }

    private Map<String, Object> entry(String id) {
        for (Map<String, Object> entry : list()) {
            // Returns null when no listed entry has the id; an entry without an "id" key would
            // throw NullPointerException here.
            if (entry.get("id").equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private String putText(String text) {
        // Every entry made this way gets the same time, 1000, so these tests do not depend on how
        // entries with equal times are ordered.
        return (String) ((Map) ok("historyPut", "text", text, "time", 1000)).get("id");
    }

    private File dir(String id) {
        // Each entry lives in its own directory named by its id under the no-backup files dir;
        // tests read or alter the sealed "meta" and "original" files there directly.
        return new File(new File(h.activity.getNoBackupFilesDir(), "clipboard-history-v1"), id);
    }

    /** Picks the given files in the photo picker, as the user would, and returns the import's answer. */
    private Map pick(File... files) {
        // The messenger is called directly rather than through call so the reply stays pending
        // while the picker is open; idle then runs the main looper so the picker launch is
        // recorded.
        DartMessenger.Reply pick = h.messenger.call("bm/platform", "historyPickImages", null);
        h.idle();
        ShadowActivity.IntentForResult launched = shadowOf(h.activity).getNextStartedActivityForResult();
        assertEquals(7902, launched.requestCode);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, launched.intent.getAction());
        Intent data = null;
        if (files.length > 0) {
            // ClipData.newRawUri needs an initial item, so the first file's URI fills it; the loop
            // then adds every file, the first one included.
            data = new Intent().setData(Uri.fromFile(files[0]));
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (File file : files) {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
            data.setClipData(clip);
        }
        // With no files the picker is cancelled and no data intent is sent, which is how the
        // empty-import case is driven.
        shadowOf(h.activity).receiveResult(launched.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return (Map) h.await(pick).value;
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(h.activity.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** A PNG of random pixels, which compresses badly and so spans several 32 KiB chunks. */
    private static byte[] noisePng(int side, long seed) {
        // side * side pixels, e.g. 128 gives 16384; OR-ing with 0xFF000000 makes every pixel
        // opaque while the colour bits stay random.
        int[] pixels = new int[side * side];
        Random random = new Random(seed);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; the random pixels are what
        // keep the output large.
        Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void textEntriesAreSealedListedUpdatedAndDeleted() throws Exception {
        // Two CJK characters plus " clip": 2 × 3 UTF-8 bytes + 5 ASCII bytes gives the 11 reported
        // below.
        Map first = (Map) ok("historyPut", "text", "\u4f60\u597d clip", "source", "computer", "computer", "PC",
                "computerId", "pc-1", "time", 1000);
        assertEquals("text", first.get("kind"));
        // A text entry's fingerprint is "text:" followed by the text itself.
        assertEquals("text:\u4f60\u597d clip", first.get("fingerprint"));
        assertEquals(11, ((Number) first.get("bytes")).intValue());
        String id = (String) first.get("id");
        String other = putText("second");
        byte[] sealed = Files.readAllBytes(new File(dir(id), "meta").toPath());
        // ISO-8859-1 maps each byte to exactly one char, so any plain "clip" bytes in the sealed
        // file would show up as that substring.
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("clip"));
        assertEquals(2, list().size());
        // An entry stored without a "source" argument lists as "phone".
        assertEquals("phone", entry(other).get("source"));

        // Update answers null; fields it is not given, here computerId and text, keep their stored
        // values.
        assertNull(ok("historyUpdate", "id", id, "computer", "Laptop", "uploadComputer", "L2"));
        Map<String, Object> updated = entry(id);
        assertEquals("Laptop", updated.get("computer"));
        assertEquals("L2", updated.get("uploadComputer"));
        assertEquals("pc-1", updated.get("computerId"));
        assertEquals("\u4f60\u597d clip", updated.get("text"));

        assertNull(ok("historyDelete", "id", id));
        assertFalse(dir(id).exists());
        assertEquals(1, list().size());
    }

    @Test
    public void pngEntryIsReadWholeAndInChunks() throws Exception {
        byte[] png = noisePng(128, 1);
        // Guarantees the original spans more than one 32768-byte chunk, so the read loop below is
        // exercised past its first pass.
        assertTrue(png.length > 32768);
        Map meta = (Map) ok("historyPut", "png", png, "time", 5L);
        String id = (String) meta.get("id");
        assertEquals("image", meta.get("kind"));
        assertEquals(128, ((Number) meta.get("width")).intValue());
        assertEquals(false, meta.get("adapted"));
        // An image fingerprint is "image:" plus the lowercase hex SHA-256 of the exact PNG bytes
        // stored.
        StringBuilder hex = new StringBuilder("image:");
        for (byte b : MessageDigest.getInstance("SHA-256").digest(png)) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), meta.get("fingerprint"));

        // Offset -1 asks for the whole part in one reply.
        byte[] thumb = (byte[]) ok("historyRead", "id", id, "part", "thumb", "offset", -1);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, giving the dimensions without allocating pixels; the
        // 128-pixel image comes back as a 128-wide thumbnail.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(thumb, 0, thumb.length, bounds);
        assertEquals(128, bounds.outWidth);

        ByteArrayOutputStream original = new ByteArrayOutputStream();
        // Each read starts where the previous one ended; an empty chunk marks the end, and no
        // chunk may exceed 32768 bytes.
        for (int offset = 0; ; ) {
            byte[] chunk = (byte[]) ok("historyRead", "id", id, "part", "original", "offset", offset);
            assertTrue(chunk.length <= 32768);
            if (chunk.length == 0) {
                break;
            }
            original.write(chunk);
            offset += chunk.length;
        }
        assertArrayEquals(png, original.toByteArray());
        // The sealed file on disk is exactly 28 bytes longer than the PNG it holds.
        assertEquals(png.length + 28, new File(dir(id), "original").length());
        assertNull(ok("historyClose", "id", id));
    }

    @Test
    public void pickedImagesAreImported() throws Exception {
        // While the first picker is open a second historyPickImages is refused with "history_busy"
        // rather than queued.
        DartMessenger.Reply first = h.messenger.call("bm/platform", "historyPickImages", null);
        h.idle();
        assertEquals("history_busy", call("historyPickImages").errorCode);
        shadowOf(h.activity).receiveResult(shadowOf(h.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        Map cancelled = (Map) h.await(first).value;
        // A cancelled pick answers a map whose "entries" and "errors" are both empty lists, not
        // null.
        assertTrue(((List) cancelled.get("entries")).isEmpty() && ((List) cancelled.get("errors")).isEmpty());

        // Two real PNGs and one file that is not an image: the valid ones become entries with
        // source "import", and the junk file yields one error without stopping the import.
        Map result = pick(file("a.png", noisePng(16, 2)), file("b.png", noisePng(16, 3)),
                file("junk.png", "not an image".getBytes(StandardCharsets.UTF_8)));
        List<Map> entries = (List<Map>) result.get("entries");
        assertEquals(2, entries.size());
        assertEquals("import", entries.get(0).get("source"));
        assertEquals(1, ((List) result.get("errors")).size());
        assertEquals(2, list().size());
    }

    @Test
    public void moreThanTenPickedImagesImportOnlyTheFirstTen() throws Exception {
        File[] files = new File[11];
        for (int i = 0; i < files.length; i++) {
            // Each file uses its index as seed, so all eleven images differ.
            files[i] = file(i + ".png", noisePng(4, i));
        }
        Map result = pick(files);
        // Eleven picked files give ten entries and one error, and only ten entries are stored.
        assertEquals(10, ((List) result.get("entries")).size());
        assertEquals(1, ((List) result.get("errors")).size());
        assertEquals(10, list().size());
    }

    @Test
    public void destroyAnswersAPendingPickerWithNull() {
        DartMessenger.Reply pick = h.messenger.call("bm/platform", "historyPickImages", null);
        h.idle();
        // Destroying the activity while the picker is open must still finish the pending reply,
        // with no error code and a null value.
        h.destroy();
        h.idle();
        assertTrue(pick.done);
        assertNull(pick.errorCode);
        assertNull(pick.value);
        h = null;
    }

    @Test
    public void tamperedEntryListsAsCorruptWithItsSize() throws Exception {
        String id = putText("hello");
        File meta = new File(dir(id), "meta");
        byte[] sealed = Files.readAllBytes(meta.toPath());
        // Flipping one bit of the sealed meta file makes it fail its integrity check.
        sealed[20] ^= 1;
        Files.write(meta.toPath(), sealed);
        Map<String, Object> corrupt = entry(id);
        assertEquals("corrupt", corrupt.get("kind"));
        // A corrupt entry still lists, with kind "corrupt" and its size taken from the sealed
        // file's length, and it can still be deleted.
        assertEquals((long) sealed.length, ((Number) corrupt.get("bytes")).longValue());
        assertNull(ok("historyDelete", "id", id));
        assertTrue(list().isEmpty());
    }

    @Test
    public void sealedFilesAreBoundToTheirEntry() throws Exception {
        String first = putText("first");
        String second = putText("second");
        // A valid sealed meta copied into another entry's directory is rejected there, so sealed
        // data only opens under the entry it was written for.
        Files.copy(new File(dir(first), "meta").toPath(), new File(dir(second), "meta").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertEquals("corrupt", entry(second).get("kind"));
        assertEquals("first", entry(first).get("text"));
    }

    @Test
    public void lostKeystoreKeyLeavesEntriesCorruptAndNewOnesWork() throws Exception {
        String old = putText("before");
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Removing the history key from the keystore makes older entries unreadable; the next put
        // still succeeds, so a new key is made and used.
        keyStore.deleteEntry("bm-clipboard-history-v1");
        String fresh = putText("after");
        assertEquals("corrupt", entry(old).get("kind"));
        assertEquals("after", entry(fresh).get("text"));
    }

    @Test
    public void textOutsideTheLimitsIsRefused() {
        StringBuilder big = new StringBuilder();
        // The loop appends 16 chars while the length is at most 16384, so it stops at 16400 chars;
        // that text is refused and nothing is stored.
        while (big.length() <= 16384) {
            big.append("0123456789abcdef");
        }
        refused("historyPut", "text", big.toString(), "time", 1);
        assertTrue(list().isEmpty());
    }

    @Test
    public void readRefusesWholeOriginalsOffsetsPastTheEndAndBadIds() {
        String id = (String) ((Map) ok("historyPut", "png", noisePng(8, 4), "time", 1)).get("id");
        // Whole-part reads (offset -1) are refused for the original but allowed for the paste
        // part.
        refused("historyRead", "id", id, "part", "original", "offset", -1);
        byte[] paste = (byte[]) ok("historyRead", "id", id, "part", "paste", "offset", -1);
        // An offset one past the part's length is refused.
        refused("historyRead", "id", id, "part", "paste", "offset", paste.length + 1);
        // An id holding ".." path segments is refused instead of resolving outside the history
        // directory.
        refused("historyRead", "id", "../../shared_prefs/x-aaaaaaaaaaaaaaaaaaaaaaaaaaaaa", "part", "paste", "offset", 0);
    }

    @Test
    public void deleteDropsCachedParts() {
        String id = (String) ((Map) ok("historyPut", "png", noisePng(8, 5), "time", 1)).get("id");
        // Reading the thumb once before deleting checks that a part read earlier is not served
        // after its entry is gone.
        ok("historyRead", "id", id, "part", "thumb", "offset", 0);
        assertNull(ok("historyDelete", "id", id));
        refused("historyRead", "id", id, "part", "thumb", "offset", 0);
    }
}
