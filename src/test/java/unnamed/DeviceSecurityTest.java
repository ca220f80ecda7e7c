/*
 * The "bm/device" calls through MainActivity's start, played from the Dart side, then the
 * rules and error replies of the device-security session.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;

import com.vellalor.bm_control.AppHarness;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityTest {
    /**
     * Harness for the app, started fresh before each test.
     */
    private AppHarness app;

    @Before
    public void start() {
        // Installed before the harness starts, so the device session sees the stub keystore from
        // its first call.
        AndroidKeyStoreStub.install();
        app = AppHarness.start();
    }

    /**
     * Same alternating key/value argument builder as in the other suites, aimed at the "bm/device"
     * channel.
     */
    private DartMessenger.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return app.call("bm/device", method, arguments);
    }

    /**
     * Every failure case below expects the same code and the same fixed message, so the replies do
     * not tell the failures apart.
     */
    private static void assertRefused(DartMessenger.Reply reply) {
        assertEquals("device_storage", reply.errorCode);
        assertEquals("设备凭证读取或验证失败，请重试。", reply.errorMessage);
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    @Test
    public void sealedValueIsWrittenReadAndDeleted() {
        assertTrue(call("write", "name", "pc.token", "value", "s3cret").done);
        assertEquals("s3cret", call("read", "name", "pc.token").value);
        // The stored preference is read directly to show the value is kept sealed, with no
        // plaintext in SharedPreferences.
        SharedPreferences preferences = app.activity.deviceSession.preferences;
        assertTrue(!preferences.getString("pc.token", "").contains("s3cret"));
        assertNull(call("delete", "name", "pc.token").errorCode);
        // After delete, reading the name answers null rather than an error.
        assertNull(call("read", "name", "pc.token").value);
    }

    @Test
    public void deriveIsPbkdf2Sha256() throws Exception {
        // A random 16-byte salt; the expected key is PBKDF2-HMAC-SHA256 of "123456" with 120000
        // iterations and a 256-bit (32-byte) output, which derive must reproduce exactly.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("123456".toCharArray(), salt, 120000, 256)).getEncoded();
        assertArrayEquals(expected, (byte[]) call("derive", "password", "123456", "salt", salt).value);
    }

    @Test
    public void agreementMatchesPeerAndIsOneShot() throws Exception {
        // beginAgreement answers the phone's public key as NO_WRAP Base64 of its X.509 encoding,
        // which the computer side decodes below.
        String phoneKey = (String) call("beginAgreement").value;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair computer = generator.generateKeyPair();
        String peerKey = Base64.encodeToString(computer.getPublic().getEncoded(), Base64.NO_WRAP);
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(computer.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.decode(phoneKey, Base64.NO_WRAP))), true);
        // The shared key is the SHA-256 of the raw ECDH secret, computed here from the computer's
        // P-256 private key and the phone's public key.
        byte[] expected = sha256(agreement.generateSecret());
        assertArrayEquals(expected, (byte[]) call("endAgreement", "publicKey", phoneKey, "peerKey", peerKey).value);
        // Repeating endAgreement with the same phone key is refused, so each pending agreement can
        // be completed only once.
        assertRefused(call("endAgreement", "publicKey", phoneKey, "peerKey", peerKey));
    }

    @Test
    public void envelopeMadeByComputerIsDecrypted() throws Exception {
        byte[] key = new byte[32];
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD("session-1".getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal("密码 ok".getBytes(StandardCharsets.UTF_8));
        // The envelope is the 12-byte IV followed by the GCM ciphertext with its 128-bit tag,
        // authenticated with "session-1" as associated data.
        byte[] envelope = new byte[12 + sealed.length];
        System.arraycopy(iv, 0, envelope, 0, 12);
        System.arraycopy(sealed, 0, envelope, 12, sealed.length);
        assertEquals("密码 ok", call("decrypt", "key", key, "envelope", envelope, "aad", "session-1").value);
        // The same envelope with different associated data fails authentication and is refused.
        assertRefused(call("decrypt", "key", key, "envelope", envelope, "aad", "session-2"));
    }

    @Test
    public void phoneNameIsModelCutTo64OrFallback() {
        ShadowBuild.setModel("Pixel 9 Pro");
        assertEquals("Pixel 9 Pro", call("phoneName").value);
        // An empty model name falls back to the fixed default name.
        ShadowBuild.setModel("");
        assertEquals("我的手机", call("phoneName").value);
    }

    @Test
    public void valueMovedToAnotherNameFailsAuthentication() {
        call("write", "name", "a", "value", "v");
        SharedPreferences preferences = app.activity.deviceSession.preferences;
        // The sealed value of "a" is copied unchanged under "b"; reading "b" fails, so a sealed
        // value only opens under the name it was written for.
        preferences.edit().putString("b", preferences.getString("a", null)).commit();
        assertRefused(call("read", "name", "b"));
    }

    @Test
    public void namesAndSizesAreChecked() {
        // Each line breaks one rule: a name with '/', an empty name, a 4097-char value, a
        // five-digit password, a 15-byte salt, a 31-byte key, and an unknown method.
        assertRefused(call("write", "name", "bad/name", "value", "v"));
        assertRefused(call("read", "name", ""));
        assertRefused(call("write", "name", "big", "value", new String(new char[4097]).replace('\0', 'x')));
        assertRefused(call("derive", "password", "12345", "salt", new byte[16]));
        assertRefused(call("derive", "password", "123456", "salt", new byte[15]));
        assertRefused(call("decrypt", "key", new byte[31], "envelope", new byte[40], "aad", ""));
        assertRefused(call("noSuchOperation"));
    }

    @Test
    public void atMostFourAgreementsPendUntilOneIsCancelled() {
        // The first agreement plus three more gives four pending, and a fifth is refused.
        String first = (String) call("beginAgreement").value;
        for (int i = 0; i < 3; i++) {
            call("beginAgreement");
        }
        assertRefused(call("beginAgreement"));
        assertNull(call("cancelAgreement", "publicKey", first).errorCode);
        // After cancellation the first key can no longer be completed, and a new agreement fits
        // again.
        assertRefused(call("endAgreement", "publicKey", first, "peerKey", ""));
        assertTrue(call("beginAgreement").value instanceof String);
    }

    @Test
    public void destroyDropsPendingAgreements() throws Exception {
        call("beginAgreement");
        // The session is captured before destroy, so its executor and agreements map can still be
        // inspected afterwards.
        DeviceSecurity session = app.activity.deviceSession;
        app.destroy();
        ExecutorService executor = session.executor;
        // Destroy shuts the executor down; waiting for termination means any background work has
        // finished before the map is checked.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(session.agreements.isEmpty());
    }
}
