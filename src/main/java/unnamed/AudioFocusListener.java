/*
 * Forwards each audio focus change code unchanged to the static AudioSwitchManager.b.
 */
package unnamed;

import android.media.AudioManager;

import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override 
    public final void onAudioFocusChange(int focusChange) {
        AudioSwitchManager.b(focusChange);
    }
}
