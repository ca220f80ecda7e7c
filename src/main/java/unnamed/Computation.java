/*
 * A function of no arguments. Implementers override invoke or computeStatus; each defaults to
 * the other.
 */
package unnamed;

public interface Computation {
    default Object invoke() {
        return computeStatus();
    }

    default Object computeStatus() {
        return invoke();
    }
}
