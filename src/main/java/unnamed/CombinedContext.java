/*
 * Pairs a context with one element and flattens nesting, so left is never itself a
 * CombinedContext; a null base fails at once with NullPointerException.
 */
package unnamed;

public final class CombinedContext implements Context2 {

    public final Context2 left;
    public final Callback2 element;

    public CombinedContext(Context2 base, Callback2 element) {
        base.getClass();
        this.element = element;
        // A nested instance contributes its own base rather than itself.
        left = base instanceof CombinedContext ? ((CombinedContext) base).left : base;
    }
}
