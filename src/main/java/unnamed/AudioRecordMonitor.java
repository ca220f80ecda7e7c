/*
 * Session of the "bm/audio" method channel: sets the audio mode and focus for the microphone
 * stream, asks for the recording permission (request 7103, answered through MainActivity), and
 * while monitoring reports a removed input device to Dart as "routeLost". requestFocus starts
 * monitoring; releaseFocus and stopRecording end it and return to the normal audio mode.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.vellalor.bm_control.MainActivity;

public final class AudioRecordMonitor {
    public final MainActivity activity;
    public final AudioManager audioManager;
    public final MethodChannel channel;
    public final AudioFocusListener focusListener;
    public final AudioRouteListener deviceCallback;
    public AudioFocusRequest focusRequest;
    /** True while the focus requested with requestFocus is held. */
    public volatile boolean monitoring;
    public boolean communication;
    public boolean released;
    /** The microphonePermission call waiting for onRequestPermissionsResult 7103; one at a time. */
    public ResultCallback pendingPermissionResult;

    public AudioRecordMonitor(MainActivity activity, BinaryMessenger messenger) {
        activity.getClass();
        messenger.getClass();
        this.activity = activity;
        this.audioManager = activity.getSystemService(AudioManager.class);
        this.focusListener = new AudioFocusListener();
        this.deviceCallback = new AudioRouteListener(this);
        // A null handler delivers device changes on the main looper, where the channel may call
        // Dart.
        this.audioManager.registerAudioDeviceCallback(this.deviceCallback, null);
        this.channel = new MethodChannel(messenger, "bm/audio");
        this.channel.setMethodCallHandler(new ChannelHandler(1, this));
    }

    /** Abandons any held focus and leaves the communication mode it may have set. */
    public void releaseFocus() {
        this.monitoring = false;
        AudioFocusRequest request = this.focusRequest;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && request != null) {
            AudioFocusCompat.abandonAudioFocusRequest(this.audioManager, request);
        } else {
            this.audioManager.abandonAudioFocus(this.focusListener);
        }
        this.focusRequest = null;
        if (this.communication) {
            this.communication = false;
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /** Teardown: stops monitoring, drops the focus and restores MODE_NORMAL. */
    public void stopRecording() {
        releaseFocus();
        this.audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
