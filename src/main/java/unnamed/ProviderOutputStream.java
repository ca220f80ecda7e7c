/*
 * Output stream over a ParcelFileDescriptor stream that also owns a ContentProviderClient and
 * releases it on close; writes go to the wrapped stream.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.os.ParcelFileDescriptor;

import java.io.FilterOutputStream;
import java.io.IOException;

public final class ProviderOutputStream extends FilterOutputStream {

    public final ContentProviderClient provider;

    public ProviderOutputStream(ContentProviderClient provider,ParcelFileDescriptor.AutoCloseOutputStream outputStream) {
        super(outputStream);
        this.provider = provider;
    }

    @Override
    public final void close() throws IOException {
        // The finally block closes the client even when closing the stream throws.
        try {
            super.close();
        } finally {
            this.provider.close();
        }
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException{
        this.out.write(b, off, len);
    }
}
