/*
 * Runs one of several jobs chosen by the integer kind, with three untyped slots carrying that
 * job's inputs. Kinds 0 to 9 cover pairing results, photo import into clipboard history, history
 * and device-security channel calls, chunked file transfer, update downloads and render cleanup.
 * Kinds 10 to 12 and the default branch only forward to static helpers of the WebRTC renderer and
 * media classes. Worker kinds do their work on the current thread and then post another runnable
 * to the UI thread or a handler, as kind 1 posts kind 2 and kind 8 posts kind 6 or 7. Callers must
 * put values of exactly the types the chosen case casts to into first, second and third, or run
 * throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.vellalor.bm_control.BMAdbPairingService;
import com.cloudwebrtc.webrtc.GetUserMediaImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

public final class UploadTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 12 goes to the default branch, which
     * forwards to VideoFileRenderer.
     */
    public final int kind;
    /**
     * The three inputs of the chosen job; their types and roles differ per kind, and being final
     * they cannot be swapped after construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Note that kind is the last constructor argument, while the three payload slots come first in
     * the order the case reads them.
     */
    public UploadTaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                BMAdbPairingService service = (BMAdbPairingService) first;
                PairingSession session = (PairingSession) second;
                String message = (String) third;
                // Acts only if the finished session is still the service's current one, so a report
                // from a replaced session is silently dropped.
                if (service.session == session) {
                    // A null message is treated as success; a non-null one is an error text, so
                    // the session is marked not in progress and the message, passed through
                    // StringUtils.truncate with 180, is shown as a notification.
                    if (message == null) {
                        service.stopPairing(null);
                    } else {
                        session.inProgress = false;
                        service.showNotification(StringUtils.truncate(180, message));
                    }
                }
                return;
            }
            case 1: {
                // Imports picked photos into clipboard history on the calling thread, collecting
                // the added entries and per-photo error texts, then hands both to kind 2 on the UI
                // thread.
                List uris = (List) first;
                ClipboardHistory history = (ClipboardHistory) second;
                ResultCallback result = (ResultCallback) third;
                ArrayList entries = new ArrayList<>();
                ArrayList errors = new ArrayList<>();
                // With more than 10 URIs a single notice goes into errors and only the first 10,
                // taken by ListUtils.take, are processed; with 10 or fewer there is no notice.
                if (uris.size() > 10) {
                    errors.add("每次最多 10 张，已处理前 10 张");
                }
                for (Uri uri : (List<Uri>) ListUtils.take(uris, 10)) {
                    // Fallback name used when the provider returns no cursor, no row or a null
                    // display name.
                    String displayName = "手机图片.jpg";
                    try {
                        Cursor cursor = ((Activity) history.activity).getContentResolver()
                                .query(uri, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null) {
                            try {
                                // Only the first row's _display_name column is read; the cursor is
                                // closed on both the normal path and the throwing path.
                                if (cursor.moveToFirst()) {
                                    String name = cursor.getString(0);
                                    if (name != null) {
                                        displayName = name;
                                    }
                                }
                            } catch (Throwable t) {
                                CloseUtils.closeFinally(cursor, t);
                                throw t;
                            }
                            cursor.close();
                        }
                        // A null stream is turned into an exception so it lands in the per-photo
                        // error handler below rather than aborting the loop.
                        InputStream stream = ((Activity) history.activity).getContentResolver().openInputStream(uri);
                        if (stream == null) {
                            throw new IllegalStateException("Unreadable photo");
                        }
                        byte[] content;
                        try {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            // The size check runs before each write, so a photo exactly at
                            // history.state is kept; with a limit of 65536, two full 32768-byte
                            // reads pass and a third read of any length is rejected.
                            byte[] chunk = new byte[32768];
                            while (true) {
                                int read = stream.read(chunk);
                                if (read < 0) {
                                    break;
                                }
                                // Reject photos larger than the history's size limit.
                                if (buffer.size() + read > history.state) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                buffer.write(chunk, 0, read);
                            }
                            content = buffer.toByteArray();
                        } catch (Throwable t) {
                            // On failure the stream is closed through CloseUtils.closeFinally with
                            // the original throwable, which is then rethrown to the per-photo
                            // handler.
                            CloseUtils.closeFinally(stream, t);
                            throw t;
                        }
                        stream.close();
                        // The value returned by addImage is what the caller receives in the
                        // entries list, and its time is the moment of import.
                        entries.add(history.addImage(content, displayName, "import", "", "", System.currentTimeMillis()));
                    } catch (Exception e) {
                        errors.add("一张图片无法读取或超过 64 MiB，其他图片继续处理");
                    }
                }
                ((Activity) history.activity).runOnUiThread(new UploadTaskRunnable(result, entries, errors, 2));
                return;
            }
            case 2: {
                // Runs on the UI thread and answers the import with one map whose keys are entries
                // and errors, both lists built by kind 1.
                ResultCallback result = (ResultCallback) first;
                Pair[] pairs = new Pair[2];
                ArrayList entries = (ArrayList) second;
                ArrayList errors = (ArrayList) third;
                pairs[0] = new Pair("entries", entries);
                pairs[1] = new Pair("errors", errors);
                result.success(MapUtils.mapOf(pairs));
                return;
            }
            case 3: {
                // Serves history channel methods; ready is a shared cache of decrypted part bytes
                // keyed as id:part, and the reply or failure is always posted to the activity's UI
                // thread.
                MethodCall call = (MethodCall) first;
                ClipboardHistory history = (ClipboardHistory) second;
                Activity activity = (Activity) history.activity;
                LinkedHashMap ready = (LinkedHashMap) history.entries;
                ResultCallback result = (ResultCallback) third;
                try {
                    Serializable reply;
                    switch (call.method) {
                        // Drops every cached part of this entry; matching on id plus a colon keeps
                        // id ab from also clearing keys such as abc:thumb.
                        case "historyClose": {
                            String id = (String) Objects.requireNonNull(call.argument("id"));
                            ArrayList cachedKeys = new ArrayList<>();
                            for (Object key : ready.keySet()) {
                                if (StringPrefixUtil.startsWith((String) key, id + ":", false)) {
                                    cachedKeys.add(key);
                                }
                            }
                            // Keys are collected first and removed in a second loop, because
                            // removing from the LinkedHashMap while iterating its keySet would
                            // throw ConcurrentModificationException.
                            for (int i = 0; i < cachedKeys.size(); i++) {
                                ready.remove(cachedKeys.get(i));
                            }
                            reply = null;
                            break;
                        }
                        // Clears the entry's cached parts before deleting its directory, so a
                        // later historyRead cannot serve bytes of a deleted entry; a failed delete
                        // is reported as an error.
                        case "historyDelete": {
                            String id = (String) Objects.requireNonNull(call.argument("id"));
                            ArrayList cachedKeys = new ArrayList<>();
                            for (Object key : ready.keySet()) {
                                if (StringPrefixUtil.startsWith((String) key, id + ":", false)) {
                                    cachedKeys.add(key);
                                }
                            }
                            for (int i = 0; i < cachedKeys.size(); i++) {
                                ready.remove(cachedKeys.get(i));
                            }
                            if (!FileUtils.deleteRecursively(history.fileFor(id))) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            reply = null;
                            break;
                        }
                        // Decrypts the entry's meta JSON, overwrites only the listed fields that
                        // the call supplies, and writes it back encrypted; absent or null
                        // arguments leave the stored value unchanged, and fields such as id, kind
                        // and text are never touched.
                        case "historyUpdate": {
                            String id = (String) Objects.requireNonNull(call.argument("id"));
                            File entryDir = history.fileFor(id);
                            byte[] metaBytes = history.readDecrypted(new File(entryDir, "meta"));
                            Charset charset = TextCharsets.UTF_8;
                            JSONObject meta = new JSONObject(new String(metaBytes, charset));
                            for (String field : (List<String>) ListUtils.listOf(new String[]{"source", "computer",
                                    "computerId", "time", "uploadComputer"})) {
                                Object argument = call.argument(field);
                                if (argument != null) {
                                    meta.put(field, argument);
                                }
                            }
                            File updatedDir = history.fileFor(id);
                            byte[] bytes = meta.toString().getBytes(TextCharsets.UTF_8);
                            ClipboardHistory.writeEncrypted(new File(updatedDir, "meta"), bytes);
                            reply = null;
                            break;
                        }
                        // Lists every entry directory, skipping names ending in .part, and returns
                        // each one's decrypted meta as a map.
                        case "historyList": {
                            File[] listFiles = ((File) history.historyDir).listFiles();
                            // A null listing, as when the directory is missing or unreadable,
                            // yields the shared empty list at the end of this case.
                            if (listFiles != null) {
                                ArrayList directories = new ArrayList<>();
                                for (File file : listFiles) {
                                    if (file.isDirectory() && !file.getName().endsWith(".part")) {
                                        directories.add(file);
                                    }
                                }
                                ArrayList destination = new ArrayList<>(ListUtils.sizeOrDefault(directories));
                                for (int i = 0; i < directories.size(); i++) {
                                    File directory = (File) directories.get(i);
                                    Map entry;
                                    try {
                                        String name = directory.getName();
                                        // The meta file is looked up through fileFor with the
                                        // directory name rather than the listed File itself.
                                        byte[] metaBytes = history.readDecrypted(new File(history.fileFor(name), "meta"));
                                        String metaText = new String(metaBytes, TextCharsets.UTF_8);
                                        entry = ClipboardHistory.jsonToMap(new JSONObject(metaText));
                                    } catch (Exception unreadable) {
                                        // Unreadable metadata: report the entry as corrupt with its total size on disk.
                                        Pair[] pairs = new Pair[4];
                                        pairs[0] = new Pair("id", directory.getName());
                                        pairs[1] = new Pair("kind", "corrupt");
                                        pairs[2] = new Pair("time", directory.lastModified());
                                        // The size reported for a corrupt entry is the sum of
                                        // length() over every File the walk sequence yields for
                                        // that directory.
                                        FileWalker walk = new FileWalker(1, directory, WalkDirection.TOP_DOWN);
                                        FileTreeIterator files = new FileTreeIterator(
                                                new FileWalker(2, walk, new IndexedLambda(4)), (byte) 0);
                                        long totalBytes = 0L;
                                        while (files.hasNext()) {
                                            totalBytes += ((File) files.next()).length();
                                        }
                                        pairs[3] = new Pair("bytes", totalBytes);
                                        entry = MapUtils.mapOf(pairs);
                                    }
                                    destination.add(entry);
                                }
                                reply = destination;
                                break;
                            }
                            reply = EmptyIterable.INSTANCE;
                            break;
                        }
                        // Returns one part of an entry; part must be original, paste or thumb, and
                        // offset selects either whole-file or chunked reading.
                        case "historyRead": {
                            String id = (String) Objects.requireNonNull(call.argument("id"));
                            String part = (String) Objects.requireNonNull(call.argument("part"));
                            if (!ListUtils.listOf(new String[]{"original", "paste", "thumb"}).contains(part)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            int offset = ((Number) Objects.requireNonNull(call.argument("offset"))).intValue();
                            // Offset -1 returns the whole decrypted part in one reply without
                            // caching; this mode is refused for original.
                            if (offset == -1) {
                                if (part.equals("original")) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                reply = history.readDecrypted(new File(history.fileFor(id), part));
                                break;
                            }
                            // Chunked mode decrypts a part once, caches it under id:part until
                            // historyClose or historyDelete, and returns bytes from offset up to
                            // min(length, offset + 32768).
                            String cacheKey = id + ":" + part;
                            Object cached = ready.get(cacheKey);
                            if (cached == null) {
                                cached = history.readDecrypted(new File(history.fileFor(id), part));
                                ready.put(cacheKey, cached);
                            }
                            byte[] content = (byte[]) cached;
                            // For a 70000-byte part, offsets 0, 32768 and 65536 return 32768,
                            // 32768 and 4464 bytes, offset 70000 returns an empty array, and 70001
                            // is rejected.
                            if (offset < 0 || offset > content.length) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            reply = ByteUtils.copyRange(content, offset, Math.min(content.length, offset + 32768));
                            break;
                        }
                        // Adds one entry: a png argument makes an image entry through addImage
                        // with a fixed file name, otherwise a text entry is written here; time is
                        // required in both cases.
                        case "historyPut": {
                            byte[] png = (byte[]) call.argument("png");
                            String requestedSource = (String) call.argument("source");
                            // Missing source defaults to phone, and missing computer and
                            // computerId default to empty strings.
                            String source = requestedSource == null ? "phone" : requestedSource;
                            String computer = (String) call.argument("computer");
                            if (computer == null) {
                                computer = "";
                            }
                            String computerId = (String) call.argument("computerId");
                            if (computerId == null) {
                                computerId = "";
                            }
                            long time = ((Number) Objects.requireNonNull(call.argument("time"))).longValue();
                            if (png != null) {
                                reply = history.addImage(png, "复制的图片.png", source, computer, computerId, time);
                                break;
                            }
                            String text = (String) Objects.requireNonNull(call.argument("text"));
                            // Text must have 1 to 16384 UTF-16 chars and no NUL character.
                            if (text.length() <= 0 || text.length() > 16384 || StringUtils.contains(text, '\0')) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // Each text entry gets a fresh random UUID as its id and directory
                            // name.
                            String id = UUID.randomUUID().toString();
                            File entryDir = history.fileFor(id);
                            entryDir.mkdirs();
                            Charset charset = TextCharsets.UTF_8;
                            // The fingerprint is the text prefixed with text:, and bytes is the
                            // UTF-8 length, so a single é counts as 2.
                            JSONObject meta = new JSONObject().put("id", id).put("kind", "text").put("text", text)
                                    .put("fingerprint", "text:".concat(text)).put("source", source)
                                    .put("computer", computer).put("computerId", computerId).put("time", time)
                                    .put("bytes", text.getBytes(charset).length);
                            try {
                                byte[] bytes = meta.toString().getBytes(charset);
                                ClipboardHistory.writeEncrypted(new File(entryDir, "meta"), bytes);
                                reply = ClipboardHistory.jsonToMap(meta);
                            } catch (Exception th) {
                                FileUtils.deleteRecursively(entryDir);
                                throw th;
                            }
                            break;
                        }
                        case "historySelfTest":
                            throw new IllegalStateException("Check failed.");
                        default:
                            throw new IllegalStateException("Unknown history operation");
                    }
                    // Only a completed switch reaches this post; every break leaves reply set.
                    activity.runOnUiThread(new SuccessPost(result, reply, 0));
                    return;
                } catch (Exception failure) {
                    activity.runOnUiThread(new ErrorReporter(result, 0));
                    return;
                }
            }
            case 4: {
                // Serves device-security methods; agreements holds pending ECDH key pairs keyed by
                // their Base64 public key, and every reply or failure is posted through the
                // security handler.
                MethodCall call = (MethodCall) first;
                DeviceSecurity security = (DeviceSecurity) second;
                Handler handler = security.handler;
                SharedPreferences preferences = security.preferences;
                Map agreements = security.agreements;
                ResultCallback result = (ResultCallback) third;
                try {
                    Serializable reply;
                    switch (call.method) {
                        case "delete": {
                            // commit writes synchronously and returns false on failure, which is
                            // turned into an error reply.
                            SharedPreferences.Editor editor = preferences.edit();
                            String name = (String) Objects.requireNonNull(call.argument("name"));
                            if (!editor.remove(name).commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                            reply = null;
                            break;
                        }
                        // Derives a 32-byte key with PBKDF2-HMAC-SHA256 over 120000 iterations and
                        // returns its raw bytes.
                        case "derive": {
                            char[] password = ((String) Objects.requireNonNull(call.argument("password"))).toCharArray();
                            byte[] salt = (byte[]) Objects.requireNonNull(call.argument("salt"));
                            // Password length must be 6 to 12 chars and the salt exactly 16 bytes.
                            if (6 > password.length || password.length >= 13 || salt.length != 16) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            PBEKeySpec spec = new PBEKeySpec(password, salt, 120000, 256);
                            try {
                                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
                                reply = keyFactory.generateSecret(spec).getEncoded();
                            } finally {
                                // Wipe the password from memory whether or not derivation succeeded.
                                spec.clearPassword();
                                Arrays.fill(password, 0, password.length, '\0');
                            }
                            break;
                        }
                        // Returns the device model name after StringUtils.truncate with 64,
                        // falling back to a fixed name when that result is empty.
                        case "phoneName": {
                            String truncated = StringUtils.truncate(64, Build.MODEL);
                            reply = truncated.length() == 0 ? "我的手机" : truncated;
                            break;
                        }
                        // Decrypts a value stored by write; a name with no stored value replies
                        // null instead of an error.
                        case "read": {
                            String name = (String) Objects.requireNonNull(call.argument("name"));
                            // Names are 1 to 96 chars of letters, digits, dot, underscore and
                            // hyphen, the same rule write applies.
                            if (!Pattern.compile("[a-zA-Z0-9._-]{1,96}").matcher(name).matches()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            String encoded = preferences.getString(name, null);
                            if (encoded != null) {
                                // Stored value is the 12-byte GCM IV followed by the ciphertext.
                                byte[] stored = Base64.decode(encoded, Base64.NO_WRAP);
                                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                // A 128-bit tag, and the name is fed as AAD, so a value copied
                                // under another name fails authentication.
                                cipher.init(Cipher.DECRYPT_MODE, DeviceSecurity.getOrCreateKey(),
                                        new GCMParameterSpec(128, ByteUtils.copyRange(stored, 0, 12)));
                                Charset charset = TextCharsets.UTF_8;
                                byte[] nameBytes = name.getBytes(charset);
                                cipher.updateAAD(nameBytes);
                                // A tampered value or a changed key makes doFinal throw, and that
                                // becomes an error reply.
                                byte[] plain = cipher.doFinal(ByteUtils.copyRange(stored, 12, stored.length));
                                reply = new String(plain, charset);
                                break;
                            }
                            reply = null;
                            break;
                        }
                        // Encrypts value under the key from DeviceSecurity.getOrCreateKey,
                        // binds it to name as AAD and stores IV plus ciphertext Base64-encoded;
                        // values over 4096 chars are refused.
                        case "write": {
                            String name = (String) Objects.requireNonNull(call.argument("name"));
                            String value = (String) Objects.requireNonNull(call.argument("value"));
                            if (!Pattern.compile("[a-zA-Z0-9._-]{1,96}").matcher(name).matches() || value.length() > 4096) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // No IV is given, so the provider generates one, and getIV must be
                            // read after init to store it.
                            cipher.init(Cipher.ENCRYPT_MODE, DeviceSecurity.getOrCreateKey());
                            Charset charset = TextCharsets.UTF_8;
                            byte[] nameBytes = name.getBytes(charset);
                            cipher.updateAAD(nameBytes);
                            byte[] iv = cipher.getIV();
                            byte[] valueBytes = value.getBytes(charset);
                            byte[] encrypted = cipher.doFinal(valueBytes);
                            // Read splits at byte 12, so this layout depends on the generated IV
                            // being 12 bytes; NO_WRAP gives one line with no newlines.
                            byte[] stored = ByteUtils.concat(iv, encrypted);
                            if (!preferences.edit().putString(name, Base64.encodeToString(stored, Base64.NO_WRAP)).commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                            reply = null;
                            break;
                        }
                        // Removes the pending key pair before using it, so each pair serves one
                        // agreement at most, and a repeated or unknown publicKey gets Expired
                        // agreement.
                        case "endAgreement": {
                            KeyPair pair = (KeyPair) agreements.remove(Objects.requireNonNull(call.argument("publicKey")));
                            if (pair == null) {
                                throw new IllegalArgumentException("Expired agreement");
                            }
                            byte[] peer = Base64.decode((String) Objects.requireNonNull(call.argument("peerKey")), Base64.NO_WRAP);
                            // 91 bytes is the X.509 encoding of an uncompressed P-256 public key,
                            // the same form beginAgreement hands out.
                            if (peer.length != 91) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            PublicKey peerKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peer));
                            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                            agreement.init(pair.getPrivate());
                            agreement.doPhase(peerKey, true);
                            // The raw ECDH secret is hashed with SHA-256 to a 32-byte reply and
                            // then zeroed, even if hashing throws.
                            byte[] raw = agreement.generateSecret();
                            try {
                                reply = MessageDigest.getInstance("SHA-256").digest(raw);
                            } finally {
                                Arrays.fill(raw, 0, raw.length, (byte) 0);
                            }
                            break;
                        }
                        // Removing an unknown publicKey is not an error, so cancelling twice is
                        // harmless.
                        case "cancelAgreement": {
                            agreements.remove(Objects.requireNonNull(call.argument("publicKey")));
                            reply = null;
                            break;
                        }
                        // Opens an AES-GCM envelope laid out as a 12-byte IV followed by
                        // ciphertext and 16-byte tag, authenticated with aad, and returns the
                        // plaintext as UTF-8.
                        case "decrypt": {
                            byte[] key = (byte[]) Objects.requireNonNull(call.argument("key"));
                            byte[] sealed = (byte[]) Objects.requireNonNull(call.argument("envelope"));
                            // The key must be 32 bytes, and the envelope 29 to 8192 bytes, where
                            // 29 is 12 IV bytes plus a 16-byte tag plus at least one ciphertext
                            // byte.
                            if (key.length != 32 || 29 > sealed.length || sealed.length >= 8193) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, ByteUtils.copyRange(sealed, 0, 12)));
                            String aad = (String) Objects.requireNonNull(call.argument("aad"));
                            Charset charset = TextCharsets.UTF_8;
                            byte[] aadBytes = aad.getBytes(charset);
                            cipher.updateAAD(aadBytes);
                            byte[] plain = cipher.doFinal(ByteUtils.copyRange(sealed, 12, sealed.length));
                            reply = new String(plain, charset);
                            break;
                        }
                        // At most 4 agreements may be pending; a fifth begin is refused until one
                        // is ended or cancelled.
                        case "beginAgreement": {
                            if (agreements.size() >= 4) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
                            kpg.initialize(new ECGenParameterSpec("secp256r1"));
                            KeyPair keys = kpg.generateKeyPair();
                            // The Base64 public key is both the reply and the map key that
                            // endAgreement and cancelAgreement must send back.
                            String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
                            reply = publicKey;
                            agreements.put(publicKey, keys);
                            break;
                        }
                        default:
                            throw new IllegalArgumentException("Unknown device operation");
                    }
                    handler.post(new SuccessPost(result, reply, 1));
                    return;
                } catch (Exception failure) {
                    handler.post(new ErrorReporter(result, 1));
                    return;
                }
            }
            case 5: {
                // Serves chunked file transfer for an id: readers stream a content URI out in
                // order, writers take chunks in order while hashing them, and replies go to the UI
                // thread.
                MethodCall call = (MethodCall) first;
                FilePickerHandler transfers = (FilePickerHandler) second;
                Activity activity = transfers.activity;
                LinkedHashMap readers = transfers.readers;
                LinkedHashMap writers = transfers.writers;
                ResultCallback result = (ResultCallback) third;
                try {
                    String id = (String) call.argument("id");
                    // Every file method needs an id; a missing one is reported as an error before
                    // dispatch.
                    if (id == null) {
                        throw new IllegalStateException("Invalid file");
                    }
                    Object reply;
                    switch (call.method) {
                        // Closes and removes whatever reader and writer exist for id and replies
                        // true even when neither exists.
                        case "fileClose": {
                            PendingRead reader = (PendingRead) readers.remove(id);
                            if (reader != null) {
                                ClientInputStream stream = reader.stream;
                                if (stream != null) {
                                    stream.close();
                                }
                            }
                            PendingWrite writer = (PendingWrite) writers.remove(id);
                            if (writer != null) {
                                // Closing an unfinished upload drops its partial file.
                                writer.output.close();
                                transfers.deleteDocument(writer.target);
                            }
                            reply = Boolean.TRUE;
                            break;
                        }
                        // Writes must be strictly sequential: offset must equal the bytes already
                        // written, a chunk is at most 32768 bytes, and the total may not exceed
                        // 536870912 bytes (512 MiB).
                        case "fileWrite": {
                            PendingWrite writer = (PendingWrite) writers.get(id);
                            if (writer == null) {
                                throw new IllegalStateException("File closed");
                            }
                            byte[] chunk = (byte[]) call.argument("bytes");
                            if (chunk == null) {
                                throw new IllegalStateException("Invalid chunk");
                            }
                            long offset = ((Number) Objects.requireNonNull(call.argument("offset"))).longValue();
                            long written = writer.written;
                            // After two 32768-byte chunks written is 65536, so the next call must
                            // send offset 65536, and a chunk that would push the total past
                            // 536870912 is refused.
                            if (offset != written || chunk.length > 32768 || written + chunk.length > 536870912L) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            writer.output.write(chunk);
                            // The digest is fed the same bytes in the same order as the file, so
                            // fileFinish checks the whole upload.
                            writer.digest.update(chunk);
                            // The reply is the new running total, which is the offset the next
                            // chunk must carry.
                            reply = writer.written += (long) chunk.length;
                            break;
                        }
                        case "fileRead": {
                            PendingRead reader = (PendingRead) readers.get(id);
                            if (reader == null) {
                                throw new IllegalStateException("File closed");
                            }
                            // The caller's offset must equal reader.offset, which only grows by
                            // bytes actually returned, so reads cannot skip or repeat.
                            long offset = ((Number) Objects.requireNonNull(call.argument("offset"))).longValue();
                            if (offset != reader.offset) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            InputStream stream = reader.stream;
                            if (stream == null) {
                                // Open the content lazily on the first read.
                                Uri uri = reader.uri;
                                ContentProviderClient client = transfers.acquireProvider(uri);
                                ClientInputStream opened;
                                try {
                                    AssetFileDescriptor descriptor = client.openAssetFile(uri, "r");
                                    FileInputStream input;
                                    if (descriptor == null || (input = descriptor.createInputStream()) == null) {
                                        throw new IllegalStateException("Cannot read file");
                                    }
                                    opened = new ClientInputStream(input, client);
                                } catch (Exception e) {
                                    // If opening fails, the provider client is released before
                                    // rethrowing; on success it stays owned by the
                                    // ClientInputStream.
                                    client.close();
                                    throw e;
                                }
                                reader.stream = opened;
                                stream = opened;
                            }
                            // Returns up to 32768 bytes per call, possibly fewer; at end of stream
                            // an empty array is returned and the offset is left unchanged.
                            byte[] buffer = new byte[32768];
                            int read = stream.read(buffer);
                            if (read < 0) {
                                reply = new byte[0];
                                break;
                            }
                            reader.offset += (long) read;
                            reply = Arrays.copyOf(buffer, read);
                            break;
                        }
                        case "fileFinish": {
                            PendingWrite writer = (PendingWrite) writers.get(id);
                            if (writer == null) {
                                throw new IllegalStateException("File closed");
                            }
                            // Succeeds only when the joined hash string equals the hash argument
                            // and the written count equals length; the output is then closed and
                            // the writer dropped while its target file is kept.
                            byte[] hash = writer.digest.digest();
                            if (ByteUtils.joinToString(hash, "", new MappingFunction(5), 30).equals(call.argument("hash"))) {
                                long written = writer.written;
                                long length = ((Number) Objects.requireNonNull(call.argument("length"))).longValue();
                                if (written == length) {
                                    writer.output.close();
                                    writers.remove(id);
                                    reply = Boolean.TRUE;
                                    break;
                                }
                            }
                            // On any mismatch the writer stays registered, and fileClose is what
                            // discards its target.
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        default:
                            throw new IllegalStateException("Unknown file operation");
                    }
                    activity.runOnUiThread(new ResultRunnable(9, result, reply));
                    return;
                } catch (Exception failure) {
                    activity.runOnUiThread(new ErrorReporter(result, 2));
                    return;
                }
            }
            case 6: {
                // UI-side success of an update request: clears busy, then answers the
                // callback only while the updater is not destroyed.
                AppUpdater updater = (AppUpdater) first;
                ResultCallback result = (ResultCallback) second;
                Object value = third;
                updater.busy = false;
                if (!updater.destroyed) {
                    result.success(value);
                }
                return;
            }
            case 7: {
                // UI-side failure of an update request: reports error code cancelled when the
                // updater was cancelled, otherwise update, with the message from kind 8.
                AppUpdater updater = (AppUpdater) first;
                ResultCallback result = (ResultCallback) second;
                String message = (String) third;
                updater.busy = false;
                if (!updater.destroyed) {
                    result.error(updater.cancelled ? "cancelled" : "update", message, null);
                }
                return;
            }
            case 8: {
                // Runs the update request on the current thread and posts its outcome to the main
                // handler as kind 6 or 7.
                UpdateRequest request = (UpdateRequest) first;
                AppUpdater updater = (AppUpdater) second;
                ResultCallback result = (ResultCallback) third;
                try {
                    Object update = request.execute();
                    updater.mainHandler.post(new UploadTaskRunnable(updater, result, update, 6));
                } catch (Exception e) {
                    String message;
                    // Message precedence is cancellation first, then network IOException, then
                    // JSONException, then the exception's own message, with a fixed text when that
                    // is null.
                    if (updater.cancelled) {
                        message = "下载已取消，可重新下载。";
                    } else if (e instanceof IOException) {
                        message = "网络连接未完成，请检查网络后重试。";
                    } else {
                        message = e instanceof JSONException ? "更新信息不完整，请稍后重新检查。" : e.getMessage();
                        if (message == null) {
                            message = "更新未完成，请重试。";
                        }
                    }
                    updater.mainHandler.post(new UploadTaskRunnable(updater, result, message, 7));
                    return;
                } finally {
                    // currentCall is cleared on both paths, after the outcome has already been
                    // posted.
                    updater.currentCall = null;
                }
                return;
            }
            case 9: {
                // Removes the decoder registered under the texture id; if one existed its codec is
                // released and a DispatchRunnable for it is posted.
                H264DecoderBridge bridge = (H264DecoderBridge) first;
                Handler mainHandler = bridge.mainHandler;
                Long textureId = (Long) second;
                ResultCallback result = (ResultCallback) third;
                VideoDecoderStats removed = (VideoDecoderStats) bridge.decoders.remove(textureId);
                if (removed != null) {
                    removed.releaseCodec();
                    mainHandler.post(new DispatchRunnable(8, removed));
                }
                // The callback is always answered with ErrorReporter, whether or not a decoder was
                // found.
                mainHandler.post(new ErrorReporter(result, 6));
                return;
            }
            case 10:
                // Kinds 10 to 12 and the default branch carry no logic here and only forward the
                // three slots to static helpers of the WebRTC classes.
                EglRenderer.f((EglRenderer) first, (CountDownLatch) second, (EglRenderer.FrameListener) third);
                return;
            case 11:
                EglRenderer.b((EglRenderer) first, (CountDownLatch) second, (EglRenderer.RenderListener) third);
                return;
            case 12:
                GetUserMediaImpl.a((GetUserMediaImpl) first, (Integer) second, (Runnable) third);
                return;
            default:
                VideoFileRenderer.d((VideoFileRenderer) first, (VideoFrame.I420Buffer) second, (VideoFrame) third);
                return;
        }
    }
}
