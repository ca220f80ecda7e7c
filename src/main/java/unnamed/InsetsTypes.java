/*
 * Insets type masks: compat bits 1 to 128 (status bars, navigation bars, caption bar, IME, system
 * gestures, mandatory system gestures, tappable element, display cutout) to the platform's.
 */
package unnamed;

import android.view.WindowInsets;

public final class InsetsTypes {
    private InsetsTypes() {
    }

    public static int toPlatformType(int typeMask) {
        int[] platform = {WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars(), WindowInsets.Type.captionBar(),
                WindowInsets.Type.ime(), WindowInsets.Type.systemGestures(), WindowInsets.Type.mandatorySystemGestures(),
                WindowInsets.Type.tappableElement(), WindowInsets.Type.displayCutout()};
        int result = 0;
        for (int i = 0; i < platform.length; i++) {
            if ((typeMask & 1 << i) != 0) {
                result |= platform[i];
            }
        }
        return result;
    }
}
