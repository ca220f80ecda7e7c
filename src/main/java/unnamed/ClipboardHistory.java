/*
 * Gives one class two separate jobs, chosen by the constructor. The Activity constructor builds an
 * image history: addImage decodes and bounds an image, writes original, paste, thumbnail and
 * metadata as AES-GCM files into a UUID-named directory, and readDecrypted reads any of them back.
 * handleMessage routes "history" channel calls to an image picker or to the single-thread
 * executor. The four-argument constructor builds an HTTP/1.1 exchange codec whose int state moves
 * from 0 to 1 when headers are written, to 3 after informational responses, to 4 after final
 * headers and to 5 once a body is opened. The untyped fields are cast differently in each mode.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depending on the constructor used, acts either as an encrypted clipboard image history
 * or as an HTTP/1.1 request/response codec.
 */
public final class ClipboardHistory implements RequestCodec {
    /**
     * PooledConnection in codec mode; single-thread ExecutorService in history mode.
     */
    public final Object executor;
    /**
     * InputSource in codec mode; history root directory in history mode, which fileFor resolves
     * entry names against.
     */
    public final Object historyDir;
    /**
     * ClientConfig in codec mode; host Activity used to launch the picker in history mode.
     */
    public final Object activity;
    /**
     * TextSink that request text is written to in codec mode; LinkedHashMap in history mode.
     */
    public final Object entries;
    /**
     * HeaderReader over the source in codec mode; Base64Factory in history mode.
     */
    public final Object cache;
    /**
     * Codec phase (starts at 0 by default) in codec mode; in history mode, the maximum plaintext
     * byte count checked by addImage and readDecrypted.
     */
    public int state;
    /**
     * ResultCallback of the picker call still waiting for an answer; non-null blocks a second pick.
     */
    public Object pendingPicker;

    public ClipboardHistory(ClientConfig client, PooledConnection connection, InputSource source, OutputSink sink) {
        // getClass() throws NullPointerException on null, so these calls reject a missing source
        // or sink before any field is set.
        source.getClass();
        sink.getClass();
        this.activity = client;
        this.executor = connection;
        this.historyDir = source;
        this.entries = sink;
        // The reader wraps the same source, so status lines and headers are taken from the
        // response stream with a running length limit.
        this.cache = new HeaderReader(source);
    }

    @Override
    public void writeRequestLine(ClientRequest httpRequest) {
        Proxy.Type type = ((PooledConnection) this.executor).route.proxy.type();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append((String) httpRequest.method);
        stringBuilder.append(' ');
        RequestUrl url = (RequestUrl) httpRequest.url;
        if (!url.isHttps && type == Proxy.Type.HTTP) {
            stringBuilder.append(url);
        } else {
            String path = url.path();
            String query = url.query();
            // The "?" is added only when a query exists, so a URL without one yields just the
            // path.
            stringBuilder.append(query != null ? path + "?" + query : path);
        }
        String requestLine = stringBuilder.append(" HTTP/1.1").toString();
        // writeHeaders accepts only state 0 and leaves the codec in state 1, ready for
        // readResponseHeaders.
        this.writeHeaders((HeaderList) httpRequest.headers, requestLine);
    }

    @Override
    public BodySource openResponseBody(HttpResponse response) {
        // Responses that may not carry a body get an empty fixed-length source, which still moves
        // state 4 to 5.
        if (!BodyPolicy.hasBody(response)) {
            return this.newFixedLengthBody(0L);
        }
        // Chunked framing wins over Content-Length, the same order contentLength uses, so both
        // methods agree on the framing.
        if ("chunked".equalsIgnoreCase(HttpResponse.header(response, "Transfer-Encoding"))) {
            RequestUrl url = (RequestUrl) response.request.url;
            // A body may be opened only once, right after final headers (state 4); opening it
            // moves to 5.
            if (this.state == 4) {
                this.state = 5;
                return new ChunkedBodySource(this, url);
            }
            // Any state other than 4 is reported through Logger2.badState.
            Logger2.badState(this.state, "state: ");
            return null;
        }
        long length = ContentLengthUtil.headerContentLength(response);
        // -1 means no usable Content-Length, which leaves the read-until-close case below.
        if (length != -1L) {
            return this.newFixedLengthBody(length);
        }
        if (this.state == 4) {
            this.state = 5;
            ((PooledConnection) this.executor).noNewExchanges();
            return new UnboundedBodySource(this);
        }
        Logger2.badState(this.state, "state: ");
        return null;
    }

    @Override
    public void flush() {
        ((TextSink) this.entries).flush();
    }

    @Override
    public void cancel() {
        // Closing the socket unblocks any read or write in progress on this exchange; a null
        // socket means there is nothing to close.
        Socket socket = ((PooledConnection) this.executor).socket;
        if (socket != null) {
            ContextUtils.closeQuietly(socket);
        }
    }

    @Override
    public void finish() {
        ((TextSink) this.entries).flush();
    }

    @Override
    public long contentLength(HttpResponse httpResponse) {
        // Returns 0 for bodiless responses, -1 for chunked ones, and otherwise the header value,
        // which is itself -1 when absent.
        if (!BodyPolicy.hasBody(httpResponse)) {
            return 0L;
        }
        if ("chunked".equalsIgnoreCase(HttpResponse.header(httpResponse, "Transfer-Encoding"))) {
            return -1L;
        }
        return ContentLengthUtil.headerContentLength(httpResponse);
    }

    @Override
    public ResponseBuilder readResponseHeaders(boolean expectContinue) {
        try {
            HeaderReader reader = (HeaderReader) this.cache;
            int current = this.state;
            // Headers can be read only after the request is written (1) or after an earlier
            // informational response (3); state 2 is also accepted.
            if (current != 1 && current != 2 && current != 3) {
                Logger2.badState(this.state, "state: ");
                return null;
            }
            try {
                // The status line counts against the reader's limit, so reducing it by the line
                // length keeps the header size budget shared with readHeaders.
                String line = reader.source.readLineStrict(reader.limit);
                reader.limit -= (long) line.length();
                StatusLine statusLine = Builders.parseStatusLine(line);
                int code = statusLine.number;
                ResponseBuilder builder = new ResponseBuilder();
                builder.protocol = (HttpProtocol) statusLine.first;
                builder.code = code;
                builder.message = (String) statusLine.second;
                builder.headers = reader.readHeaders().build();
                // With expectContinue, a 100 returns null so the caller sends the request body
                // instead of treating 100 as the response.
                if (expectContinue && code == 100) {
                    return null;
                }
                if (code == 100) {
                    this.state = 3;
                    return builder;
                }
                // 102 to 199 also leave state 3 so the next call reads the following header block;
                // 101 is not in this range and moves to 4 like a final response.
                if (102 <= code && code < 200) {
                    this.state = 3;
                    return builder;
                }
                this.state = 4;
                return builder;
            } catch (EOFException eofException) {
                // A stream that ends mid-headers becomes an IOException naming the redacted
                // address URL, with the EOFException kept as cause.
                String host = ((PooledConnection) this.executor).route.address.url.redact();
                throw new IOException("unexpected end of stream on ".concat(host), eofException);
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from the reader pass through sneakyThrow unchanged and are not
            // wrapped.
            throw sneakyThrow(undeclared);
        }
    }

    /** Detects animated GIF, WebP (VP8X animation flag) and PNG (acTL chunk) data. */
    public static boolean isAnimated(String mimeType, byte[] bytes) {
        // Every GIF counts as animated without inspecting its bytes.
        if (ObjectUtils.areEqual(mimeType, "image/gif")) {
            return true;
        }
        if (ObjectUtils.areEqual(mimeType, "image/webp")) {
            // Bytes 12 to 15 must be the "VP8X" chunk tag, and bit 1 of byte 20 must be set; files
            // of 20 bytes or fewer are never animated.
            if (bytes.length > 20 && new String(bytes, 12, 4, TextCharsets.US_ASCII).equals("VP8X") && (bytes[20] & 2) != 0) {
                return true;
            }
            return false;
        }
        if (!ObjectUtils.areEqual(mimeType, "image/png")) {
            return false;
        }
        long chunkLength;
        // PNG chunks start after the 8-byte signature; each chunk spans length + 12 bytes (length,
        // type, data, CRC), so an IHDR of length 13 at offset 8 puts the next chunk at 33.
        for (int offset = 8; offset + 12 <= bytes.length; offset += (int) chunkLength + 12) {
            // Masking reads the length as unsigned, so a high-bit value cannot become negative and
            // move the offset backwards.
            chunkLength = ByteBuffer.wrap(bytes, offset, 4).getInt() & 0xFFFFFFFFL;
            // A chunk that would run past the array ends the scan with false rather than reading
            // out of range.
            if (offset + chunkLength + 12L > bytes.length) {
                return false;
            }
            if (new String(bytes, offset + 4, 4, TextCharsets.US_ASCII).equals("acTL")) {
                return true;
            }
        }
        return false;
    }

    /** Reads a file written by {@link #writeEncrypted}: a 12-byte IV followed by the GCM ciphertext. */
    public byte[] readDecrypted(File file) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FileInputStream stream = new FileInputStream(file);
        byte[] byArray;
        try {
            long length = file.length();
            // A byte array cannot exceed Integer.MAX_VALUE entries, so larger files fail before
            // allocation.
            if (length > 2147483647L) {
                throw new OutOfMemoryError("File " + file + " is too big (" + length + " bytes) to fit in memory.");
            }
            int size = (int) length;
            byArray = new byte[size];
            int remaining = size;
            int offset = 0;
            // Reads until the expected size is filled or the stream ends early.
            while (remaining > 0) {
                int read = stream.read(byArray, offset, remaining);
                if (read < 0) {
                    break;
                }
                remaining -= read;
                offset += read;
            }
            // A file that shrank while being read is trimmed to the bytes actually read.
            if (remaining > 0) {
                byArray = Arrays.copyOf(byArray, offset);
            } else {
                // A file that grew is detected by one extra read; the rest goes into a growable
                // buffer and is appended after the first size bytes.
                int next = stream.read();
                if (next != -1) {
                    GrowableBuffer extra = new GrowableBuffer(8193);
                    extra.write(next);
                    byte[] chunk = new byte[8192];
                    for (int read = stream.read(chunk); read >= 0; read = stream.read(chunk)) {
                        extra.write(chunk, 0, read);
                    }
                    int total = extra.size() + size;
                    // int overflow of the combined length shows up as a negative total.
                    if (total < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] extraBytes = extra.buffer();
                    byArray = Arrays.copyOf(byArray, total);
                    ByteUtils.copyRange(extraBytes, byArray, size, 0, extra.size());
                }
            }
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                // The stream is closed with the original throwable passed along before it
                // propagates.
                CloseUtils.closeFinally(stream, throwable);
            }
        }
        stream.close();
        // 28 is the 12-byte IV plus the 16-byte GCM tag, so shorter data cannot be valid; the
        // upper bound caps plaintext at the state limit.
        if (byArray.length >= 28 && byArray.length <= this.state + 28) {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV that writeEncrypted wrote ahead of the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, ClipboardHistory.getOrCreateKey(), new GCMParameterSpec(128, ByteUtils.copyRange(byArray, 0, 12)));
            File parentFile = file.getParentFile();
            byte[] aad = ((parentFile != null ? parentFile.getName() : null) + "/" + file.getName()).getBytes(TextCharsets.UTF_8);
            cipher.updateAAD(aad);
            return cipher.doFinal(byArray, 12, byArray.length - 12);
        }
        Failures.illegalArgument("Failed requirement.");
        return null;
    }

    @Override
    public PooledConnection connection() {
        return (PooledConnection) this.executor;
    }

    public File fileFor(String name) {
        // Names must be exactly 36 characters of lowercase hex and hyphens, the form of
        // UUID.toString(), so names with separators or dots are rejected.
        Pattern pattern = Pattern.compile("[a-f0-9-]{36}");
        if (pattern.matcher(name).matches()) {
            return new File((File) this.historyDir, name);
        }
        Failures.illegalArgument("Failed requirement.");
        return null;
    }

    public boolean handleMessage(MethodCall methodCall, ResultCallback channelResult) {
        methodCall.getClass();
        String method = methodCall.method;
        // Methods without the "history" prefix return false so other handlers can take them.
        if (!StringPrefixUtil.startsWith(method, "history", false)) {
            return false;
        }
        if (method.equals("historyPickImages")) {
            // Only one picker request may be pending; a second one gets "history_busy" right away.
            if (this.pendingPicker != null) {
                channelResult.error("history_busy", "\u8bf7\u5148\u5b8c\u6210\u9009\u56fe", null);
                return true;
            }
            // The result is stored before launching so the picker's answer, delivered with request
            // code 7902, can complete it.
            this.pendingPicker = channelResult;
            try {
                Activity host = (Activity) this.activity;
                Base64Factory picker = (Base64Factory) this.cache;
                PickRequest request = Builders.imagePickRequest();
                host.startActivityForResult(Base64Factory.createIntent(host, request), 7902);
                return true;
            } catch (Exception exception) {
                // If launching fails, the pending slot is cleared so a later pick is not blocked.
                this.pendingPicker = null;
                channelResult.error("history_picker", "\u65e0\u6cd5\u6253\u5f00\u56fe\u7247\u9009\u62e9\u5668", null);
                return true;
            }
        }
        ((ExecutorService) this.executor).execute(new UploadTaskRunnable(methodCall, this, channelResult, 3));
        return true;
    }

    public FixedLengthBodySource newFixedLengthBody(long length) {
        // Allowed only right after final headers; moves the codec to state 5 so no second body can
        // be opened.
        if (this.state == 4) {
            this.state = 5;
            return new FixedLengthBodySource(this, length);
        }
        Logger2.badState(this.state, "state: ");
        return null;
    }

    public LinkedHashMap addImage(byte[] original, String name, String source, String computer, String computerId, long time) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        try {
            // Input must be non-empty and no larger than the state byte cap; otherwise the request
            // is reported as a failed requirement.
            if (original.length != 0 && original.length <= this.state) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // inJustDecodeBounds reads only width, height and MIME type, without allocating
                // pixels.
                BitmapFactory.decodeByteArray(original, 0, original.length, bounds);
                int outWidth = bounds.outWidth;
                // Non-positive dimensions mean the bytes could not be recognised as an image.
                if (outWidth > 0) {
                    int outHeight = bounds.outHeight;
                    if (outHeight > 0) {
                        // Limit decoding to about 8.4 megapixels and 8192 px per side.
                        double scale = Math.min(1.0,
                                Math.min(Math.sqrt(8.388608E06 / outWidth / outHeight),
                                8192.0 / Math.max(bounds.outWidth, bounds.outHeight)));
                        Bitmap bitmap;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                            decodeOptions.inSampleSize = 1;
                            // Doubles inSampleSize until the sampled pixel count fits: 4000x3000
                            // gives 12,000,000 at 1 and 3,000,000 at 2, so 2 is used.
                            while (true) {
                                long pixels = (long) bounds.outWidth * bounds.outHeight;
                                int inSampleSize = decodeOptions.inSampleSize;
                                long sample = inSampleSize;
                                if (pixels / sample / sample <= 8388608L) {
                                    break;
                                }
                                decodeOptions.inSampleSize = inSampleSize * 2;
                            }
                            Bitmap decoded = BitmapFactory.decodeByteArray(original, 0, original.length, decodeOptions);
                            if (decoded == null) {
                                Failures.illegalState("Unsupported image");
                                return null;
                            }
                            // BitmapFactory returns pixels in stored order, so the EXIF
                            // orientation tag is read separately and applied below.
                            int orientation = new ExifInterface(new ByteArrayInputStream(original))
                                    .getAttributeInt("Orientation", 1);
                            Matrix matrix = new Matrix();
                            // Orientation values follow EXIF: 2 and 4 mirror, 3, 6 and 8 rotate,
                            // and 5 and 7 rotate then mirror horizontally.
                            switch (orientation) {
                                case 2:
                                    matrix.setScale(-1.0f, 1.0f);
                                    break;
                                case 3:
                                    matrix.setRotate(180.0f);
                                    break;
                                case 4:
                                    matrix.setScale(1.0f, -1.0f);
                                    break;
                                case 5:
                                    matrix.setRotate(90.0f);
                                    matrix.postScale(-1.0f, 1.0f);
                                    break;
                                case 6:
                                    matrix.setRotate(90.0f);
                                    break;
                                case 7:
                                    matrix.setRotate(270.0f);
                                    matrix.postScale(-1.0f, 1.0f);
                                    break;
                                case 8:
                                    matrix.setRotate(270.0f);
                                    break;
                                default:
                                    break;
                            }
                            if (orientation != 1) {
                                bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
                                        matrix, true);
                                // createBitmap may return the same object; the decoded bitmap is
                                // recycled only when a new one was made.
                                if (!bitmap.equals(decoded)) {
                                    decoded.recycle();
                                }
                            } else {
                                bitmap = decoded;
                            }
                        } else {
                            // On API 28 and later, ImageDecoder decodes straight from the byte
                            // array using the scale computed above.
                            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(original)),
                                    new ScaledHeaderDecoder(scale));
                        }
                        byte[] paste;
                        Throwable failure;
                        try {
                            paste = ClipboardHistory.bitmapToPng(bitmap);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            // The bitmap is freed before a PNG encoding failure propagates.
                            bitmap.recycle();
                            throw failure;
                        }
                        // Shrink by 20% per step until the pasted PNG fits the size limits.
                        while (true) {
                            Bitmap scaled;
                            shrink: {
                                LinkedHashMap map;
                                try {
                                    // A bitmap must pass all four limits (PNG at most 4194304
                                    // bytes, sides at most 8192, at most 8388608 pixels) before it
                                    // is stored.
                                    if (paste.length > 4194304 || bitmap.getWidth() > 8192 || bitmap.getHeight() > 8192
                                            || (long) bitmap.getWidth() * bitmap.getHeight() > 8388608L) {
                                        // Each step keeps 80% of each side, at least 1 pixel; 3000
                                        // px wide becomes 2400, then 1920.
                                        scaled = Bitmap.createScaledBitmap(bitmap,
                                                Math.max(1, (int) (bitmap.getWidth() * 0.8)),
                                                Math.max(1, (int) (bitmap.getHeight() * 0.8)), true);
                                        // When scaling returns the same bitmap, as at 1x1 where
                                        // both sides stay 1, no progress is possible and the loop
                                        // stops with an error.
                                        if (scaled.equals(bitmap)) {
                                            throw new IllegalStateException("Image cannot fit");
                                        }
                                        bitmap.recycle();
                                        // Leaves the block to re-encode the scaled bitmap and test
                                        // the limits again.
                                        break shrink;
                                    }
                                    // Longest thumbnail side is 240 px; smaller images keep their
                                    // size since the factor is capped at 1.0.
                                    double thumbScale = Math.min(1.0,
                                            240.0 / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
                                            Math.max(1, (int) (bitmap.getWidth() * thumbScale)),
                                            Math.max(1, (int) (bitmap.getHeight() * thumbScale)), true);
                                    byte[] thumbPng;
                                    try {
                                        thumbPng = ClipboardHistory.bitmapToPng(thumb);
                                    } finally {
                                        // The thumbnail is recycled only when it is a new bitmap,
                                        // not the paste bitmap still in use.
                                        if (!thumb.equals(bitmap)) {
                                            thumb.recycle();
                                        }
                                    }
                                    String id = UUID.randomUUID().toString();
                                    File entryDir = this.fileFor(id);
                                    entryDir.mkdirs();
                                    // "adapted" records whether the stored paste size differs from
                                    // the source bounds; "bytes" sums the three plaintext lengths.
                                    JSONObject meta = new JSONObject().put("id", id).put("kind", "image")
                                            .put("name", StringUtils.truncate(120, name))
                                            .put("fingerprint", "image:" + ClipboardHistory.sha256Hex(original))
                                            .put("pasteFingerprint", "image:" + ClipboardHistory.sha256Hex(paste))
                                            .put("source", source).put("computer", computer)
                                            .put("computerId", computerId).put("time", time)
                                            .put("originalLength", original.length).put("pasteLength", paste.length)
                                            .put("bytes", original.length + paste.length + thumbPng.length)
                                            .put("width", bitmap.getWidth()).put("height", bitmap.getHeight())
                                            .put("adapted", bounds.outWidth != bitmap.getWidth()
                                                    || bounds.outHeight != bitmap.getHeight())
                                            .put("animated", ClipboardHistory.isAnimated(bounds.outMimeType, original));
                                    try {
                                        // Each file is committed by rename; meta is written last.
                                        ClipboardHistory.writeEncrypted(new File(entryDir, "original"), original);
                                        ClipboardHistory.writeEncrypted(new File(entryDir, "paste"), paste);
                                        ClipboardHistory.writeEncrypted(new File(entryDir, "thumb"), thumbPng);
                                        File metaFile = new File(entryDir, "meta");
                                        byte[] metaBytes = meta.toString().getBytes(TextCharsets.UTF_8);
                                        ClipboardHistory.writeEncrypted(metaFile, metaBytes);
                                        map = ClipboardHistory.jsonToMap(meta);
                                    } catch (Exception exception) {
                                        // Any failure removes the whole entry directory so no
                                        // partial entry stays behind.
                                        FileUtils.deleteRecursively(entryDir);
                                        throw exception;
                                    }
                                } catch (Throwable throwable) {
                                    failure = throwable;
                                    break;
                                }
                                // On success the working bitmap is freed and the metadata returned
                                // as a map.
                                bitmap.recycle();
                                return map;
                            }
                            try {
                                paste = ClipboardHistory.bitmapToPng(scaled);
                                // The previous bitmap was already recycled in the shrink step, so
                                // the scaled one becomes the current bitmap.
                                bitmap = scaled;
                            } catch (Throwable throwable) {
                                failure = throwable;
                                bitmap = scaled;
                                break;
                            }
                        }
                        // All failure paths inside the loop end here, freeing the current bitmap
                        // before rethrowing.
                        bitmap.recycle();
                        throw failure;
                    }
                }
                Failures.illegalArgument("Failed requirement.");
                return null;
            }
            Failures.illegalArgument("Failed requirement.");
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public void writeHeaders(HeaderList headers, String requestLine) {
        TextSink sink = (TextSink) this.entries;
        // Headers can be written only once, before any response is read; success moves state to 1.
        if (this.state == 0) {
            sink.writeText(requestLine).writeText("\r\n");
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                // Each header is written as "name: value" followed by CRLF, and a blank line ends
                // the block.
                sink.writeText(headers.name(i)).writeText(": ").writeText(headers.value(i)).writeText("\r\n");
            }
            sink.writeText("\r\n");
            this.state = 1;
            return;
        }
        Logger2.badState(this.state, "state: ");
    }

    public ClipboardHistory(Activity host) {
        host.getClass();
        this.activity = host;
        this.executor = Executors.newSingleThreadExecutor();
        // getNoBackupFilesDir is excluded from automatic backup; mkdirs is a no-op when the
        // directory already exists.
        File file = new File(host.getNoBackupFilesDir(), "clipboard-history-v1");
        file.mkdirs();
        this.historyDir = file;
        this.entries = new LinkedHashMap<>();
        this.cache = new Base64Factory(16);
        // In this mode state is the plaintext byte cap used by addImage and readDecrypted, not a
        // codec phase.
        this.state = 67108864;
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        SecretKey secretKey = null;
        // The Android keystore must be loaded (with null) before it can be queried.
        keyStore.load(null);
        Key key = keyStore.getKey("bm-clipboard-history-v1", null);
        // A non-secret or missing entry under the alias falls through to key generation.
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
        }
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 combines encrypt and decrypt, and the key is limited to GCM with no padding,
        // matching both cipher users.
        keyGenerator.init(new KeyGenParameterSpec.Builder("bm-clipboard-history-v1", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").build());
        return keyGenerator.generateKey();
    }

    public static LinkedHashMap jsonToMap(JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();
        IterableView keyView = IteratorUtil.asIterable(keys);
        LinkedHashMap map = new LinkedHashMap<>();
        for (Iterator iterator = keyView.iterator(); iterator.hasNext();) {
            Object key = iterator.next();
            Object value = object.get((String) key);
            // JSONObject.NULL becomes Java null so map consumers see plain nulls; keys keep the
            // object's iteration order.
            if (ObjectUtils.areEqual(value, JSONObject.NULL)) {
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }

    public static byte[] bitmapToPng(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] png;
        try {
            // PNG is lossless, so the quality argument does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            png = stream.toByteArray();
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                CloseUtils.closeFinally(stream, throwable);
            }
        }
        stream.close();
        return png;
    }

    public static String sha256Hex(byte[] data) throws IOException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        // The 32 digest bytes are joined with no separator through MappingFunction(5).
        return ByteUtils.joinToString(digest, "", new MappingFunction(5), 30);
    }

    /** Encrypts with AES-GCM into a ".part" file (IV first) and renames it over the target. */
    public static void writeEncrypted(File file, byte[] byArray) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With no parameters given, the cipher generates a fresh IV for each file, which is
            // stored ahead of the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, ClipboardHistory.getOrCreateKey());
            File parentFile = file.getParentFile();
            byte[] aad = ((parentFile != null ? parentFile.getName() : null) + "/" + file.getName()).getBytes(TextCharsets.UTF_8);
            cipher.updateAAD(aad);
            // Writing to a ".part" file and renaming means the target never holds a half-written
            // file.
            File partFile = new File(file.getParentFile(), file.getName() + ".part");
            FileOutputStream stream;
            try {
                stream = new FileOutputStream(partFile);
            } catch (Exception exception) {
                partFile.delete();
                throw exception;
            }
            try {
                stream.write(cipher.getIV());
                int chunk;
                for (int offset = 0; offset < byArray.length; offset += chunk) {
                    // Encrypts in chunks of at most 32768 bytes; update may return null while data
                    // is buffered.
                    chunk = Math.min(32768, byArray.length - offset);
                    byte[] encrypted = cipher.update(byArray, offset, chunk);
                    if (encrypted != null) {
                        stream.write(encrypted);
                    }
                }
                // doFinal writes the remaining ciphertext and the GCM tag.
                stream.write(cipher.doFinal());
            } catch (Throwable throwable) {
                try {
                    CloseUtils.closeFinally(stream, throwable);
                    throw throwable;
                } catch (Exception exception) {
                    // Any write or close failure deletes the partial file before rethrowing.
                    partFile.delete();
                    throw exception;
                }
            }
            try {
                stream.close();
            } catch (Exception exception) {
                partFile.delete();
                throw exception;
            }
            // A failed rename deletes the ".part" file and reports "Cannot commit history".
            if (partFile.renameTo(file)) {
                return;
            }
            partFile.delete();
            Failures.illegalState("Cannot commit history");
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so checked exceptions leave undeclared; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
