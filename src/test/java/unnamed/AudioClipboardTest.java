/*
 * The microphone (bm/audio) and bm/platform's clipboard and audio focus, driven the way the
 * Dart side drives them: through MainActivity's start and the Flutter stand-in's messenger.
 */
package unnamed;

import static com.vellalor.bm_control.AppHarness.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.net.Uri;

import com.vellalor.bm_control.AppHarness;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioClipboardTest {
    /**
     * The image tests write these bytes and expect them back unchanged; a different leading
     * sequence is refused as not PNG.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    private AppHarness h;
    private AudioManager audio;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        h = AppHarness.start();
        audio = h.activity.getSystemService(AudioManager.class);
        clipboard = h.activity.getSystemService(ClipboardManager.class);
    }

    @After
    public void tearDown() {
        // teardownAnswersAWaitingPermissionRequestFalse destroys the harness itself and sets h to
        // null, so teardown skips it.
        if (h != null) {
            h.destroy();
        }
    }


    /**
     * The builder here sets only the type, so the port's role is written through private fields to
     * make the device an input.
     */
    private static AudioDeviceInfo microphone() throws Exception {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build();
        Field port = AudioDeviceInfo.class.getDeclaredField("mPort");
        port.setAccessible(true);
        Field role = AudioPort.class.getDeclaredField("mRole");
        role.setAccessible(true);
        role.setInt(port.get(device), 1); // AudioPort.ROLE_SOURCE
        return device;
    }

    @Test
    public void requestFocusSetsCommunicationModeAndReleaseRestoresIt() {
        // With communication true, focus is granted with usage 2 and the mode switches to
        // in-communication; releasing focus abandons the request and restores normal mode.
        assertEquals(Boolean.TRUE, h.call("bm/audio", "requestFocus", args("communication", true)).value);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(2, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());
        assertTrue(h.call("bm/audio", "releaseFocus", null).done);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(shadowOf(audio).getLastAbandonedAudioFocusRequest() != null);
    }

    @Test
    public void deniedFocusAnswersFalseAndLeavesNormalMode() {
        // A refused focus request answers false, leaves the mode alone and starts no microphone
        // monitoring.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertEquals(Boolean.FALSE, h.call("bm/audio", "requestFocus", args("communication", true)).value);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(h.activity.microphoneMonitor.monitoring);
    }

    @Test
    public void microphonePermissionIsRequestedWith7103AndAnsweredByTheResult() {
        // The first request waits on the permission dialog, code 7103, for both permissions.
        DartMessenger.Reply first = h.messenger.call("bm/audio", "microphonePermission", null);
        h.idle();
        assertFalse(first.done);
        ShadowActivity.PermissionsRequest request = shadowOf(h.activity).getLastRequestedPermission();
        assertEquals(7103, request.requestCode);
        assertEquals(Arrays.asList("android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT"),
                Arrays.asList(request.requestedPermissions));

        // A second request while the dialog is open fails at once instead of queueing.
        assertEquals("permission_busy", h.call("bm/audio", "microphonePermission", null).errorCode);

        // Both permissions are granted before the result arrives, so the waiting call answers true
        // and a later call answers true without asking.
        shadowOf(h.activity.getApplication()).grantPermissions(request.requestedPermissions);
        h.activity.onRequestPermissionsResult(7103, request.requestedPermissions, new int[] {0, 0});
        assertEquals(Boolean.TRUE, h.await(first).value);
        assertEquals(Boolean.TRUE, h.call("bm/audio", "microphonePermission", null).value);
    }

    @Test
    public void teardownAnswersAWaitingPermissionRequestFalse() {
        DartMessenger.Reply waiting = h.messenger.call("bm/audio", "microphonePermission", null);
        h.idle();
        h.destroy();
        // Teardown settles the waiting request with false.
        assertEquals(Boolean.FALSE, h.await(waiting).value);
        h = null;
    }

    @Test
    public void removedMicrophoneWhileMonitoringCallsRouteLost() throws Exception {
        AudioDeviceInfo mic = microphone();
        ShadowAudioManager shadow = shadowOf(audio);
        // With no focus held, removing a microphone reaches no Dart call.
        shadow.addInputDevice(mic, true);
        shadow.removeInputDevice(mic, true);
        h.idle();
        assertTrue(h.messenger.callsToDart("bm/audio").isEmpty());

        // Focus starts monitoring, so the same removal now sends exactly one routeLost call.
        h.call("bm/audio", "requestFocus", args("communication", false));
        shadow.addInputDevice(mic, true);
        shadow.removeInputDevice(mic, true);
        h.idle();
        List<MethodCall> calls = h.messenger.callsToDart("bm/audio");
        assertEquals(1, calls.size());
        assertEquals("routeLost", calls.get(0).method);
        assertEquals(Boolean.FALSE, calls.get(0).arguments);
    }

    @Test
    public void textWriteAnswersTheNonceThatStateReports() {
        // The write answers with a nonce, and clipboardState reports that nonce with kind text.
        Object nonce = h.call("bm/platform", "clipboardTextWrite", args("text", "hello")).value;
        Map<?, ?> state = (Map<?, ?>) h.call("bm/platform", "clipboardState", null).value;
        assertEquals("text", state.get("kind"));
        assertEquals("hello", state.get("text"));
        assertEquals(nonce, state.get("nonce"));
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textWriteOverANewerCopyIsRefused() {
        Object nonce = h.call("bm/platform", "clipboardTextWrite", args("text", "mine")).value;
        // Another copy changes the nonce. A write expecting the old nonce fails with platform and
        // leaves the other copy in place.
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "theirs"));
        assertNotEquals(nonce, ((Map<?, ?>) h.call("bm/platform", "clipboardState", null).value).get("nonce"));
        DartMessenger.Reply refused = h.call("bm/platform", "clipboardTextWrite", args("text", "again", "expected", nonce));
        assertEquals("platform", refused.errorCode);
        assertEquals("theirs", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void oversizeTextIsRefusedAndReportedWithoutText() {
        // 16385 characters, one past 16384: the write is refused, and such a clip is reported as
        // oversize without its text.
        char[] big = new char[16385];
        Arrays.fill(big, 'x');
        assertEquals("platform", h.call("bm/platform", "clipboardTextWrite", args("text", new String(big))).errorCode);
        clipboard.setPrimaryClip(ClipData.newPlainText("other", new String(big)));
        Map<?, ?> state = (Map<?, ?>) h.call("bm/platform", "clipboardState", null).value;
        assertEquals("oversize", state.get("kind"));
        assertNull(state.get("text"));
    }

    @Test
    public void imageWriteSharesTheAppProviderUriAndReadsBack() {
        // The clip holds a content URI from the app's own provider, and reading with the nonce
        // returns the exact bytes written.
        Object nonce = h.call("bm/platform", "clipboardImageWrite", args("png", PNG)).value;
        ClipData clip = clipboard.getPrimaryClip();
        assertEquals("content", clip.getItemAt(0).getUri().getScheme());
        assertEquals(ClipboardImageProvider.AUTHORITY, clip.getItemAt(0).getUri().getAuthority());
        Map<?, ?> state = (Map<?, ?>) h.call("bm/platform", "clipboardState", null).value;
        assertEquals("image", state.get("kind"));
        assertEquals(nonce, state.get("nonce"));
        assertArrayEquals(PNG, (byte[]) h.call("bm/platform", "clipboardImageRead", args("expected", nonce)).value);
    }

    @Test
    public void secondImageReplacesTheFirstFile() {
        h.call("bm/platform", "clipboardImageWrite", args("png", PNG));
        h.call("bm/platform", "clipboardImageWrite", args("png", PNG));
        // The second write leaves a single file, and it is the one the current clip names.
        File[] files = ClipboardImageProvider.imageDir(h.activity).listFiles();
        assertEquals(1, files.length);
        assertEquals(clipboard.getPrimaryClip().getItemAt(0).getUri().getLastPathSegment(), files[0].getName());
    }

    @Test
    public void providerServesOnlyItsOwnImagesReadOnly() {
        h.call("bm/platform", "clipboardImageWrite", args("png", PNG));
        Uri uri = clipboard.getPrimaryClip().getItemAt(0).getUri();
        ContentResolver resolver = h.activity.getContentResolver();
        // Opening for write throws SecurityException. A name the app never wrote is not found and
        // has no type.
        assertThrows(SecurityException.class, () -> resolver.openOutputStream(uri));
        Uri other = uri.buildUpon().path("clip-x.png").build();
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(other));
        assertNull(resolver.getType(other));
    }

    @Test
    public void imageWriteOverANewerCopyKeepsTheCopy() {
        Object nonce = h.call("bm/platform", "clipboardTextWrite", args("text", "mine")).value;
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "theirs"));
        // A stale nonce makes the image write fail with clipboard_conflict before any file is
        // kept.
        DartMessenger.Reply refused = h.call("bm/platform", "clipboardImageWrite", args("png", PNG, "expected", nonce));
        assertEquals("clipboard_conflict", refused.errorCode);
        assertEquals("theirs", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, ClipboardImageProvider.imageDir(h.activity).listFiles().length);
    }

    @Test
    public void imageWriteRefusesBytesThatAreNotPng() {
        // Bytes that are not PNG fail with clipboard_image. A zeroed array one byte over 4 MiB
        // (4194304) fails with platform instead.
        DartMessenger.Reply refused = h.call("bm/platform", "clipboardImageWrite", args("png", new byte[] {1, 2, 3}));
        assertEquals("clipboard_image", refused.errorCode);
        assertEquals("platform",
                h.call("bm/platform", "clipboardImageWrite", args("png", new byte[4194305])).errorCode);
    }

    @Test
    public void imageReadNeedsAnImageClipTheCurrentNonceAndAtMost4MiB() throws Exception {
        Object nonce = h.call("bm/platform", "clipboardTextWrite", args("text", "no image")).value;
        // A text clip cannot be read as an image, and after an image write the text's nonce is
        // stale, so both reads fail with platform.
        assertEquals("platform", h.call("bm/platform", "clipboardImageRead", args("expected", nonce)).errorCode);
        h.call("bm/platform", "clipboardImageWrite", args("png", PNG));
        assertEquals("platform", h.call("bm/platform", "clipboardImageRead", args("expected", nonce)).errorCode);
        // A file one byte over 4 MiB is put in the provider's folder and on the clipboard
        // directly; reading it without a nonce fails with clipboard_image.
        File big = new File(ClipboardImageProvider.imageDir(h.activity), "clip-" + UUID.randomUUID() + ".png");
        Files.write(big.toPath(), new byte[4194305]);
        clipboard.setPrimaryClip(ClipData.newUri(h.activity.getContentResolver(), "big", ClipboardImageProvider.uriFor(big)));
        assertEquals("clipboard_image", h.call("bm/platform", "clipboardImageRead", null).errorCode);
    }

    @Test
    public void audioFocusRequestAndRelease() {
        assertEquals(Boolean.TRUE, h.call("bm/platform", "audioFocusRequest", null).value);
        ShadowAudioManager shadow = shadowOf(audio);
        // bm/platform requests focus with usage 1, unlike bm/audio's communication request with
        // usage 2.
        assertEquals(1, shadow.getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());
        assertTrue(h.call("bm/platform", "audioFocusRelease", null).done);
        // Release abandons the very request that was made and clears the session's stored request.
        assertEquals(shadow.getLastAudioFocusRequest().audioFocusRequest, shadow.getLastAbandonedAudioFocusRequest());
        assertNull(h.activity.audioSession.focusRequest);
    }
}
