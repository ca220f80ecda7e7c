/*
 * Base of small kind-tagged classes, with null-safe equality and one-element list helpers.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class BaseComponent {
    public BaseComponent(int kind) {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean valuesEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * The ADB service's stored pairing info ({computer, computerId, boot}), or null when none is
     * stored or it cannot be parsed.
     */
    public static JSONObject readPairingInfo(Context context) {
        String text = context.getSharedPreferences("bm_adb_service", Context.MODE_PRIVATE).getString("pairingInfo", null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
