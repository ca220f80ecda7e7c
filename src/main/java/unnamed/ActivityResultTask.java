/*
 * Runs on the file executor after the document picker (request 7901) returned a URI: registers a
 * reader for a picked document or a writer for a created one under a new id, and answers
 * {id, name, size} on the main thread. A reader opens its stream on the first fileRead; a writer
 * opens the document for writing at once and hashes what fileWrite sends with SHA-256. Any failure
 * answers file_transfer, and a created document that cannot be opened is deleted again.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.UUID;

public final class ActivityResultTask implements Runnable {
    public final boolean create;
    public final FilePickerHandler handler;
    public final Uri uri;
    public final ResultCallback result;

    public ActivityResultTask(boolean create, FilePickerHandler handler, Uri uri, ResultCallback result) {
        this.create = create;
        this.handler = handler;
        this.uri = uri;
        this.result = result;
    }

    @Override
    public void run() {
        FilePickerHandler handler = this.handler;
        Uri uri = this.uri;
        String id = UUID.randomUUID().toString();
        try {
            String name = uri.getLastPathSegment();
            Long size = null;
            try (Cursor cursor = handler.activity.getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameColumn >= 0 && !cursor.isNull(nameColumn)) {
                        name = cursor.getString(nameColumn);
                    }
                    if (sizeColumn >= 0 && !cursor.isNull(sizeColumn)) {
                        size = cursor.getLong(sizeColumn);
                    }
                }
            }
            if (this.create) {
                ContentProviderClient client = handler.acquireProvider(uri);
                PendingWrite writer;
                try {
                    ParcelFileDescriptor descriptor = client.openFile(uri, "w");
                    if (descriptor == null) {
                        throw new IllegalStateException("Cannot write file");
                    }
                    writer = new PendingWrite(new ProviderOutputStream(client,
                            new ParcelFileDescriptor.AutoCloseOutputStream(descriptor)),
                            MessageDigest.getInstance("SHA-256"), uri);
                } catch (Exception e) {
                    client.close();
                    throw e;
                }
                handler.writers.put(id, writer);
                size = 0L;
            } else {
                handler.readers.put(id, new PendingRead(uri));
            }
            LinkedHashMap<String, Object> facts = new LinkedHashMap<>();
            facts.put("id", id);
            facts.put("name", name);
            facts.put("size", size);
            handler.activity.runOnUiThread(new ResultRunnable(9, this.result, facts));
        } catch (Exception failure) {
            if (this.create) {
                try {
                    handler.deleteDocument(uri);
                } catch (Exception ignored) {
                    // The failure below is what the caller hears about.
                }
            }
            handler.activity.runOnUiThread(new ErrorReporter(this.result, 2));
        }
    }
}
