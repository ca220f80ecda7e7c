/*
 * The per-message deflate compressor of a WebSocket: a raw deflater writing into deflatedBytes.
 */
package unnamed;

import java.io.Closeable;
import java.util.zip.Deflater;

public final class MessageDeflater implements Closeable {
    public final boolean noContextTakeover;
    public final DataBuffer deflatedBytes = new DataBuffer();
    public final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    public final DeflaterSink deflaterSink = new DeflaterSink(deflatedBytes, deflater);

    public MessageDeflater(int kind, boolean noContextTakeover) {
        this.noContextTakeover = noContextTakeover;
    }

    @Override
    public void close() {
        deflater.end();
    }
}
