/*
 * A function of one argument.
 */
package unnamed;

public interface ResultListener {
    Object invoke(Object value);
}
