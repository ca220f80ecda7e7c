/*
 * A one-argument function.
 */
package unnamed;

public interface UnaryFunction {
    Object invoke(Object value);
}
