/*
 * A document created for writing through the file channel: its output, the SHA-256 digest of
 * every byte written so far, the byte count, and the target URI discarded if the upload is not
 * finished.
 */
package unnamed;

import android.net.Uri;

import java.io.OutputStream;
import java.security.MessageDigest;

public final class PendingWrite {
    public final OutputStream output;
    public final MessageDigest digest;
    public long written;
    public final Uri target;

    public PendingWrite(OutputStream output, MessageDigest digest, Uri target) {
        this.output = output;
        this.digest = digest;
        this.target = target;
    }
}
