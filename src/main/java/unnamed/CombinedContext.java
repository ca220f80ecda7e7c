/*
 * Pairs a context with one element; a nested CombinedContext is kept whole as left, with its own
 * element. A null base fails at once with NullPointerException.
 */
package unnamed;

public final class CombinedContext implements Context2 {

    public final Context2 left;
    public final Callback2 element;

    public CombinedContext(Context2 base, Callback2 element) {
        base.getClass();
        this.element = element;
        left = base;
    }
}
