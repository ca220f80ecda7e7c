/*
 * Pairs a context with one element; a nested CombinedContext is kept whole as left, with its own
 * element. A null base fails at once with NullPointerException.
 */
package unnamed;

public final class CombinedContext implements ContextPart {

    public final ContextPart left;
    public final UnaryFunction element;

    public CombinedContext(ContextPart base, UnaryFunction element) {
        base.getClass();
        this.element = element;
        left = base;
    }
}
