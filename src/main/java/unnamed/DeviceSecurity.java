/*
 * Device-security session behind the "bm/device" channel (channel 2). Every call runs on its
 * single worker thread as UploadTaskRunnable kind 4, which reads and writes sealed values in the
 * preferences, derives keys, runs one-shot P-256 key agreements held in agreements and opens
 * AES-GCM envelopes; replies are posted through handler on the main thread. Sealed values use an
 * AES-GCM key kept in the Android keystore under a fixed alias.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;

import com.vellalor.bm_control.MainActivity;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class DeviceSecurity {
    public final MethodChannel channel;
    /**
     * One thread, so the unsynchronized agreements map is only ever touched by it.
     */
    public final ExecutorService executor;
    public final Handler handler;
    public final SharedPreferences preferences;
    // Pending key agreements: Base64 public key handed to Dart -> its key pair.
    public final LinkedHashMap<String, KeyPair> agreements;

    public DeviceSecurity(MainActivity activity, BinaryMessenger messenger) {
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.preferences = activity.getSharedPreferences("bm-device-security", Context.MODE_PRIVATE);
        this.agreements = new LinkedHashMap<>();
        this.channel = new MethodChannel(messenger, "bm/device");
        this.channel.setMethodCallHandler(new ChannelHandler(2, this));
    }

    /**
     * The AES key that seals stored values; created on first use as a 256-bit GCM key that never
     * leaves the keystore. The provider picks a fresh IV for every encryption.
     */
    public static synchronized Key getOrCreateKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey("bm-device-security-v1", null);
        if (key instanceof SecretKey) {
            return key;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is encrypt and decrypt.
        keyGenerator.init(new KeyGenParameterSpec.Builder("bm-device-security-v1", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").setKeySize(256).build());
        return keyGenerator.generateKey();
    }
}
