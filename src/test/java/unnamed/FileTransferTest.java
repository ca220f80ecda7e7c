/*
 * bm/platform's file* calls: the document picker answered through onActivityResult
 * 7901, then chunked reads and writes with the SHA-256 check. A small documents provider plays the
 * picker's storage.
 */
package unnamed;

import static com.vellalor.bm_control.AppHarness.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.vellalor.bm_control.AppHarness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    /** The documents the picker offers: files under the app's files dir, named by the URI path. */
    public static final class Docs extends ContentProvider {
        static File file(Uri uri) {
            return new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "docs"), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers name and size for any projection, the two columns the app reads for a picked
            // document.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The app's read or write mode string is parsed and applied to the backing file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only the document-delete call is served, taking the target from the "uri" extra; any
            // other method, or a failed delete, throws.
            if (!"android:deleteDocument".equals(method) || !file(extras.getParcelable("uri", Uri.class)).delete()) {
                throw new IllegalStateException("cannot " + method);
            }
            return new Bundle();
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * 70000 bytes split into 32768-byte chunks gives 32768, 32768 and 4464, so both full and
     * partial chunks are exercised.
     */
    private static final int LENGTH = 70000;
    private AppHarness h;
    private byte[] content;

    @Before
    public void setUp() throws Exception {
        // Registered under the authority that doc() builds URIs with, before the app starts.
        Robolectric.setupContentProvider(Docs.class, "bm.test.docs");
        h = AppHarness.start();
        content = new byte[LENGTH];
        // Fixed seed, so every test sees the same content; in.bin holds it, and out.bin starts
        // empty for the create tests.
        new Random(7).nextBytes(content);
        File dir = new File(h.activity.getFilesDir(), "docs");
        dir.mkdirs();
        Files.write(new File(dir, "in.bin").toPath(), content);
        Files.write(new File(dir, "out.bin").toPath(), new byte[0]);
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.destroy();
        }
    }


    /** Runs filePick or fileCreate and lets the picker answer with the given document. */
    private Map<?, ?> open(String method, String document) {
        // Called through the messenger so the reply stays pending while the picker is open; idle
        // lets the picker launch be recorded.
        DartMessenger.Reply reply = h.messenger.call("bm/platform", method, args("name", document));
        h.idle();
        Intent picker = shadowOf(h.activity).getNextStartedActivityForResult().intent;
        // The picker answers OK with the named document's URI, and the awaited reply carries the
        // file facts.
        shadowOf(h.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(doc(document)));
        return (Map<?, ?>) h.await(reply).value;
    }

    private static Uri doc(String name) {
        return Uri.parse("content://bm.test.docs/" + name);
    }

    private DartMessenger.Reply write(Object id, long offset, int from, int to) {
        // Sends content[from, to) as one chunk claimed to start at offset, so tests can send a
        // chunk whose offset and bytes disagree.
        return h.call("bm/platform", "fileWrite", args("id", id, "offset", offset, "bytes", Arrays.copyOfRange(content, from, to)));
    }

    private static String sha256(byte[] bytes) throws Exception {
        // Lowercase two-digit hex of the SHA-256, the form fileFinish compares against.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void pickOpensTheDocumentPickerAndAnswersTheFile() {
        DartMessenger.Reply reply = h.messenger.call("bm/platform", "filePick", null);
        h.idle();
        ShadowActivity.IntentForResult started = shadowOf(h.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        assertEquals(7901, started.requestCode);
        shadowOf(h.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(doc("in.bin")));
        Map<?, ?> facts = (Map<?, ?>) h.await(reply).value;
        assertEquals("in.bin", facts.get("name"));
        // Name and size come from the provider's query row, and the id is an opaque String used by
        // later calls.
        assertEquals((long) LENGTH, ((Number) facts.get("size")).longValue());
        assertTrue(facts.get("id") instanceof String);
    }

    @Test
    public void secondPickerIsBusyAndACancelledPickerAnswersNull() {
        DartMessenger.Reply first = h.messenger.call("bm/platform", "fileCreate", args("name", "a.txt"));
        h.idle();
        // A second picker call while one is open is refused with "file_busy".
        assertEquals("file_busy", h.call("bm/platform", "filePick", null).errorCode);
        Intent picker = shadowOf(h.activity).getNextStartedActivityForResult().intent;
        // fileCreate offers its "name" argument as the picker's suggested title.
        assertEquals("a.txt", picker.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(h.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        DartMessenger.Reply cancelled = h.await(first);
        // A cancelled picker finishes the reply with no error and a null value, and the next
        // picker call works again.
        assertTrue(cancelled.done && cancelled.errorCode == null);
        assertNull(cancelled.value);
        assertEquals("in.bin", open("filePick", "in.bin").get("name"));
    }

    @Test
    public void pickedDocumentIsReadInChunks() {
        Object id = open("filePick", "in.bin").get("id");
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] chunk;
        do {
            // Each read asks at the count read so far; 70000 bytes come as 32768, 32768, 4464 and
            // then an empty chunk that ends the loop.
            chunk = (byte[]) h.call("bm/platform", "fileRead", args("id", id, "offset", read.size())).value;
            assertTrue(chunk.length <= 32768);
            read.write(chunk, 0, chunk.length);
        } while (chunk.length > 0);
        assertArrayEquals(content, read.toByteArray());
        assertEquals(Boolean.TRUE, h.call("bm/platform", "fileClose", args("id", id)).value);
        // After fileClose the id is no longer known, so a further read is refused.
        assertEquals("file_transfer", h.call("bm/platform", "fileRead", args("id", id, "offset", LENGTH)).errorCode);
    }

    @Test
    public void readsMustFollowTheOffset() {
        Object id = open("filePick", "in.bin").get("id");
        // Reads are strictly sequential: starting at 5 is refused, and repeating offset 0 after a
        // full chunk is refused because 32768 is now expected.
        assertEquals("file_transfer", h.call("bm/platform", "fileRead", args("id", id, "offset", 5)).errorCode);
        assertEquals(32768, ((byte[]) h.call("bm/platform", "fileRead", args("id", id, "offset", 0)).value).length);
        assertEquals("file_transfer", h.call("bm/platform", "fileRead", args("id", id, "offset", 0)).errorCode);
        // A read without an id is refused with the same code.
        assertEquals("file_transfer", h.call("bm/platform", "fileRead", args("offset", 0)).errorCode);
    }

    @Test
    public void createdDocumentIsWrittenInChunksAndKeptWithItsHash() throws Exception {
        Map<?, ?> facts = open("fileCreate", "out.bin");
        Object id = facts.get("id");
        assertEquals(0L, ((Number) facts.get("size")).longValue());
        // Each write answers the total length written so far, matching the next expected offset.
        assertEquals(32768L, write(id, 0, 0, 32768).value);
        assertEquals(65536L, write(id, 32768, 32768, 65536).value);
        assertEquals((long) LENGTH, write(id, 65536, 65536, LENGTH).value);
        // Finish checks the hex SHA-256 and the total length against what was written before
        // answering true.
        assertEquals(Boolean.TRUE, h.call("bm/platform", "fileFinish", args("id", id, "hash", sha256(content), "length", LENGTH)).value);
        assertArrayEquals(content, Files.readAllBytes(Docs.file(doc("out.bin")).toPath()));
        assertEquals(Boolean.TRUE, h.call("bm/platform", "fileClose", args("id", id)).value);
        // A finished document is kept when it is closed.
        assertTrue(Docs.file(doc("out.bin")).exists());
    }

    @Test
    public void wrongHashIsRefusedAndCloseDiscardsTheDocument() throws Exception {
        Object id = open("fileCreate", "out.bin").get("id");
        write(id, 0, 0, 100);
        byte[] other = content.clone();
        other[0]++;
        // The expected hash is of the first 100 bytes with byte 0 changed, so it cannot match and
        // finish is refused.
        assertEquals("file_transfer", h.call("bm/platform", "fileFinish", args("id", id, "hash", sha256(Arrays.copyOf(other, 100)), "length", 100)).errorCode);
        assertEquals(Boolean.TRUE, h.call("bm/platform", "fileClose", args("id", id)).value);
        // Closing a document that never finished successfully deletes it through the provider.
        assertFalse(Docs.file(doc("out.bin")).exists());
    }

    @Test
    public void writesMustFollowTheOffsetAndChunkSize() {
        Object id = open("fileCreate", "out.bin").get("id");
        // A first write at offset 10 is refused, and so is a 32769-byte chunk, one byte over the
        // limit.
        assertEquals("file_transfer", write(id, 10, 0, 10).errorCode);
        assertEquals("file_transfer", write(id, 0, 0, 32769).errorCode);
        assertEquals(10L, write(id, 0, 0, 10).value);
        // "00" is not the content's hash, so finish is refused even though the length matches.
        assertEquals("file_transfer", h.call("bm/platform", "fileFinish", args("id", id, "hash", "00", "length", 10)).errorCode);
    }

    @Test
    public void teardownAnswersThePickerAndDiscardsAnUnfinishedDocument() throws Exception {
        Object id = open("fileCreate", "out.bin").get("id");
        write(id, 0, 0, 100);
        DartMessenger.Reply picker = h.messenger.call("bm/platform", "filePick", null);
        h.idle();
        // The picker handler is captured before destroy, so its executor and writer table can be
        // checked afterwards.
        FilePickerHandler files = h.activity.audioSession.filePicker;
        h.destroy();
        // Destroy finishes the pending picker reply with a null value.
        assertTrue(h.await(picker).done);
        assertNull(picker.value);
        assertTrue(files.executor.awaitTermination(5, TimeUnit.SECONDS));
        // Once the executor has terminated, the unfinished out.bin has been deleted and no writer
        // remains.
        assertFalse(Docs.file(doc("out.bin")).exists());
        assertTrue(files.writers.isEmpty());
        h = null;
    }
}
