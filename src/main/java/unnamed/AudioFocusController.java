/*
 * Session of the "bm/platform" method channel: the clipboard (text, and images shared through
 * ClipboardImageProvider), media audio focus, and the two helpers the channel also routes to,
 * ClipboardHistory for history* calls and FilePickerHandler for file* calls. Image files are
 * written and read on the controller's own single-thread executor.
 *
 * The clipboard nonce lets Dart write only over the copy it last saw: it is derived from the
 * current clip (its timestamp, label, types and first item) with a per-process random salt, so it
 * changes whenever the clipboard changes and says nothing about the content.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vellalor.bm_control.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AudioFocusController {
    public final Context context;
    public final AudioManager audioManager;
    public final ClipboardManager clipboardManager;
    public final AudioFocusListener focusChangeListener;
    public AudioFocusRequest focusRequest;
    public final ClipboardHistory clipboardHistory;
    public final FilePickerHandler filePicker;
    public final ExecutorService executor;
    public final Handler mainHandler;
    /** Where ClipboardImageWriteTask puts the PNG that the clipboard's content URI serves. */
    public final File imageDir;
    public final MethodChannel channel;
    private final byte[] nonceSalt = new byte[16];

    public AudioFocusController(MainActivity activity, BinaryMessenger messenger) {
        activity.getClass();
        messenger.getClass();
        this.context = activity;
        this.audioManager = activity.getSystemService(AudioManager.class);
        this.clipboardManager = activity.getSystemService(ClipboardManager.class);
        this.focusChangeListener = new AudioFocusListener();
        this.clipboardHistory = new ClipboardHistory(activity);
        this.filePicker = new FilePickerHandler(activity);
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.imageDir = ClipboardImageProvider.imageDir(activity);
        new SecureRandom().nextBytes(this.nonceSalt);
        this.channel = new MethodChannel(messenger, "bm/platform");
        this.channel.setMethodCallHandler(new ChannelHandler(3, this));
    }

    /** The nonce of what the clipboard holds now; never null. */
    public String currentNonce() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(this.nonceSalt);
            ClipData clip = this.clipboardManager.getPrimaryClip();
            StringBuilder facts = new StringBuilder();
            if (clip != null) {
                ClipDescription description = clip.getDescription();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    facts.append(description.getTimestamp());
                }
                facts.append('\0').append(description.getLabel());
                for (int i = 0; i < description.getMimeTypeCount(); i++) {
                    facts.append('\0').append(description.getMimeType(i));
                }
                facts.append('\0').append(clip.getItemCount());
                if (clip.getItemCount() > 0) {
                    ClipData.Item item = clip.getItemAt(0);
                    facts.append('\0').append(item.getText()).append('\0').append(item.getUri())
                            .append('\0').append(item.getIntent() != null ? item.getIntent().toUri(0) : null);
                }
            }
            byte[] hash = digest.digest(facts.toString().getBytes(StandardCharsets.UTF_8));
            return ByteUtils.joinToString(ByteUtils.copyRange(hash, 0, 16), "", new MappingFunction(5), 30);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
