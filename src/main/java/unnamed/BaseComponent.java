/*
 * Base of small kind-tagged classes; also reads the ADB service's stored pairing info.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class BaseComponent {
    public BaseComponent(int kind) {
    }

    /**
     * The ADB service's stored pairing info ({computer, computerId, boot}), or null when none is
     * stored or it cannot be parsed.
     */
    public static JSONObject readPairingInfo(Context context) {
        String text = context.getSharedPreferences(com.vellalor.bm_control.BMAdbService.PREFS, Context.MODE_PRIVATE)
                .getString(com.vellalor.bm_control.BMAdbService.PREF_PAIRING, null);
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
