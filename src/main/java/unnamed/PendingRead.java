/*
 * A document opened for reading through the file channel: its URI, the stream opened lazily on
 * the first fileRead, and the offset the next fileRead must ask for.
 */
package unnamed;

import android.net.Uri;

public final class PendingRead {
    public final Uri uri;
    public ClientInputStream stream;
    public long offset;

    public PendingRead(Uri uri) {
        this.uri = uri;
    }
}
