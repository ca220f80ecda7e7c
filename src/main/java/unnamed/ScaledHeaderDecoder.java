/*
 * ImageDecoder header listener that decodes at a fixed scale (each side at least 1 px) into a
 * software bitmap, so the result can be scaled and encoded again.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

public final class ScaledHeaderDecoder implements ImageDecoder.OnHeaderDecodedListener {
    public final double scale;

    public ScaledHeaderDecoder(double scale) {
        this.scale = scale;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Size size = info.getSize();
        decoder.setTargetSize(Math.max(1, (int) (size.getWidth() * scale)), Math.max(1, (int) (size.getHeight() * scale)));
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
