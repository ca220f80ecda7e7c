/*
 * Collects small static wrappers around framework calls available from API level 26, each
 * forwarding one fixed argument or constructor call; the two warm-up methods do nothing.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioTrack;

import java.util.Locale;

public abstract class Api26Compat {

    public static Locale.LanguageRange createLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void warmUp() {
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
        // 1 is AudioManager.AUDIOFOCUS_GAIN, a request for lasting audio focus.
        return new AudioFocusRequest.Builder(1);
    }

    public static AudioFocusRequest.Builder setWillPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(true);
    }

    public static AudioTrack.Builder setPerformanceMode(AudioTrack.Builder builder) {
        // 1 selects AudioTrack.PERFORMANCE_MODE_LOW_LATENCY.
        return builder.setPerformanceMode(1);
    }

    public static Locale.LanguageRange createLanguageRangeFromTag(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void warmUpStub() {
    }

    public static void setImportantForAutofillYes(HostView view) {
        // 1 is the IMPORTANT_FOR_AUTOFILL_YES value.
        view.setImportantForAutofill(1);
    }
}
