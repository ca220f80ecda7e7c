/*
 * A function of no arguments. Implementers override invoke or invokeSuspend; each defaults to the
 * other, so callers may use either name.
 */
package unnamed;

public interface BackgroundTask {
    default Object invoke() {
        return invokeSuspend();
    }

    default Object invokeSuspend() {
        return invoke();
    }
}
