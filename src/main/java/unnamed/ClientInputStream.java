/*
 * Input stream over a document's file descriptor stream that also owns the ContentProviderClient
 * it came from and releases it on close; the read counterpart of ProviderOutputStream.
 */
package unnamed;

import android.content.ContentProviderClient;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public final class ClientInputStream extends FilterInputStream {
    public final ContentProviderClient provider;

    public ClientInputStream(FileInputStream inputStream, ContentProviderClient provider) {
        super(inputStream);
        this.provider = provider;
    }

    @Override
    public void close() throws IOException {
        // The client is released even when closing the stream throws.
        try {
            super.close();
        } finally {
            this.provider.close();
        }
    }
}
