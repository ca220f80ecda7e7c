/*
 * Orders the AVC decoder candidates for H264DecoderBridge.decodeFrame: hardware decoders before
 * the others, and on API 29 and later a codec's own name before an alias of another codec. Equal
 * candidates keep the order the codec list gives (the sort is stable).
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.os.Build;

import java.util.Comparator;

public final class DecoderComparator implements Comparator {
    public DecoderComparator(H264DecoderBridge bridge) {
    }

    @Override
    public final int compare(Object a, Object b) {
        MediaCodecInfo left = (MediaCodecInfo) a;
        MediaCodecInfo right = (MediaCodecInfo) b;
        int byHardware = Boolean.compare(H264DecoderBridge.isHardwareDecoder(right), H264DecoderBridge.isHardwareDecoder(left));
        if (byHardware != 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return byHardware;
        }
        return Boolean.compare(left.isAlias(), right.isAlias());
    }
}
