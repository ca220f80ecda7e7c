/*
 * A kind-tagged value, also the holder of shared constants: the "not yet computed" sentinel of
 * lazy values and the default key.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import java.nio.charset.StandardCharsets;

public final class Base64Factory {
    public static final Object UNINITIALIZED = new Object();
    public static final Base64Factory DEFAULT_KEY = new Base64Factory(0);

    public Base64Factory(int kind) {
    }

    /**
     * Builds the photo picker launch for request: the system photo picker (ACTION_PICK_IMAGES,
     * multiple selection up to the platform limit) on API 33+, otherwise the document picker for
     * the request's type with multiple selection allowed.
     */
    public static Intent createIntent(Context context, PickRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType(request.mimeType);
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, MediaStore.getPickImagesMaxLimit());
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(request.mimeType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /** Context keys: the DataStore update guard, the job, and the continuation interceptor. */
    public static final ContextKey UPDATE_GUARD_KEY = new ContextKey();
    public static final ContextKey JOB_KEY = new ContextKey();
    public static final ContextKey KEY = new ContextKey();

    public static ByteStringPayload encodeUtf8(String text) {
        return new ByteStringPayload(text.getBytes(StandardCharsets.UTF_8));
    }
}
