/*
 * Composites one ARGB colour over another (source-over).
 */
package unnamed;

public final class ColorBlender {
    private ColorBlender() {
    }

    public static int blend(int foreground, int background) {
        int fa = foreground >>> 24;
        int ba = background >>> 24;
        // Alpha is 1 - (1 - ba)(1 - fa) on a 0..255 scale; fa = 128 over ba = 255 gives 255.
        int a = 255 - (255 - ba) * (255 - fa) / 255;
        int result = a << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int f = foreground >> shift & 0xFF;
            int b = background >> shift & 0xFF;
            // Dividing by the result alpha un-premultiplies each channel; a zero alpha yields 0
            // instead of dividing by zero.
            result |= (a == 0 ? 0 : (255 * f * fa + b * ba * (255 - fa)) / (a * 255)) << shift;
        }
        return result;
    }
}
