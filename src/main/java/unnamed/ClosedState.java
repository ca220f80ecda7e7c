/*
 * Closed result with an optional cause. Equality and hash depend only on that cause, so two
 * instances with a null cause are equal, and both hash to 0.
 */
package unnamed;

public final class ClosedState extends ClosedResult {
    public final Throwable cause;

    public ClosedState(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClosedState) {
            Throwable thisCause = cause;
            Throwable otherCause = ((ClosedState) obj).cause;
            if (ObjectUtils.areEqual(thisCause, otherCause)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Throwable value = cause;
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "Closed(" + cause + ")";
    }
}
