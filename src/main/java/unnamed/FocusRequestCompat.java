/*
 * API 26+ audio focus request helpers used by the microphone and platform channels: a builder for
 * a request with gain 1 (AUDIOFOCUS_GAIN) and the duck setting applied to it.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class FocusRequestCompat {

    private FocusRequestCompat() {
    }

    /** Kept for the callers' API-level split; nothing needs preparing before a request. */
    public static void warmUpStub() {
    }

    public static AudioFocusRequest.Builder newBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    /** The microphone session pauses rather than ducks when another app takes focus briefly. */
    public static AudioFocusRequest.Builder setWillPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(true);
    }
}
