/*
 * The app's own read-only provider for images put on the clipboard: it serves the PNG files that
 * ClipboardImageWriteTask writes into the cache's clipboard-images directory, as image/png, under
 * content://com.vellalor.bm_control.clipboard/<file name>. Other apps get read access through the
 * clipboard's URI grant; nothing can be inserted, changed or deleted through it.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

public final class ClipboardImageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vellalor.bm_control.clipboard";
    public static final String MIME_TYPE = "image/png";
    /** Only names the write task makes are served, so no path can leave the directory. */
    private static final Pattern NAME = Pattern.compile("clip-[0-9a-f-]{36}\\.png");

    public static File imageDir(Context context) {
        return new File(context.getCacheDir(), "clipboard-images");
    }

    public static Uri uriFor(File file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(file.getName()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The served file for uri, or null when uri names no image of this provider. */
    private File fileFor(Uri uri) {
        String name = uri.getLastPathSegment();
        if (!AUTHORITY.equals(uri.getAuthority()) || uri.getPathSegments().size() != 1
                || name == null || !NAME.matcher(name).matches()) {
            return null;
        }
        File file = new File(imageDir(getContext()), name);
        return file.isFile() ? file : null;
    }

    @Override
    public String getType(Uri uri) {
        return fileFor(uri) != null ? MIME_TYPE : null;
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        return fileFor(uri) != null && ClipDescription.compareMimeTypes(MIME_TYPE, mimeTypeFilter)
                ? new String[] {MIME_TYPE} : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) {
            throw new SecurityException("Read-only image");
        }
        File file = fileFor(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        if (file == null) {
            return null;
        }
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
