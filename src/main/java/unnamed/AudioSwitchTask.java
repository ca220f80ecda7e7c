/*
 * Runs one step of flutter-webrtc's AudioSwitchManager, chosen by action, on the given manager.
 */
package unnamed;

import com.cloudwebrtc.webrtc.audio.AudioSwitchManager;

public final class AudioSwitchTask implements Runnable {
    public final int action;

    public final AudioSwitchManager manager;

    @Override
    public final void run() {
        AudioSwitchManager audioSwitchManager = this.manager;
        switch (this.action) {
            case 0:
                AudioSwitchManager.g(audioSwitchManager);
                return;
            case 1:
                AudioSwitchManager.d(audioSwitchManager);
                return;
            case 2:
                AudioSwitchManager.f(audioSwitchManager);
                return;
            // Every code other than 0, 1 or 2 lands here, so an unexpected action still runs this
            // last operation instead of throwing.
            default:
                AudioSwitchManager.e(audioSwitchManager);
                return;
        }
    }

    public AudioSwitchTask(AudioSwitchManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }
}
