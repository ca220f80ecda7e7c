/*
 * A font request in progress and the callback its result goes to.
 */
package unnamed;

public final class FontLoadState {
    public final TypefaceCallback callback;

    public FontLoadState(TypefaceCallback callback) {
        this.callback = callback;
    }
}
