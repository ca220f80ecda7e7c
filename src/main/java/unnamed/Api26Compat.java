/*
 * Collects small static wrappers around framework calls available from API level 26, each
 * forwarding one fixed argument or constructor call; the two warm-up methods do nothing.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.View;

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
        // A request for lasting audio focus.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static AudioFocusRequest.Builder setWillPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(true);
    }

    public static AudioTrack.Builder setPerformanceMode(AudioTrack.Builder builder) {
        return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }

    public static Locale.LanguageRange createLanguageRangeFromTag(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void warmUpStub() {
    }

    public static void setImportantForAutofillYes(HostView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
