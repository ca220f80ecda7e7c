/*
 * Signals a lost audio input when the platform reports removed audio devices while the owning
 * AudioRecordMonitor is monitoring. Among the removed devices only sources count: the first one
 * emits a single routeLost event carrying false. Removed outputs are ignored.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class AudioRouteListener extends AudioDeviceCallback {
    public final AudioRecordMonitor owner;

    public AudioRouteListener(AudioRecordMonitor audioRecordMonitor) {
        this.owner = audioRecordMonitor;
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] audioDeviceInfoArr) {
        audioDeviceInfoArr.getClass();
        AudioRecordMonitor audioRecordMonitor = this.owner;
        if (audioRecordMonitor.monitoring) {
            for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfoArr) {
                if (audioDeviceInfo.isSource()) {
                    audioRecordMonitor.channel.invokeMethod("routeLost", Boolean.FALSE, null);
                    return;
                }
            }
        }
    }
}
