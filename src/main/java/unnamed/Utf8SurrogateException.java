/*
 * Thrown for a surrogate char without its pair in text being encoded as UTF-8.
 */
package unnamed;

public final class Utf8SurrogateException extends IllegalArgumentException {
    public Utf8SurrogateException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
