/*
 * A UTF-8 processing strategy: kind 0 works on plain arrays, kind 1 uses unsafe memory access.
 */
package unnamed;

public final class Utf8Encoder extends ContextUtils {
    public Utf8Encoder(int kind) {
    }
}
