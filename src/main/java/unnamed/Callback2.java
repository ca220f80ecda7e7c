/*
 * A one-argument function.
 */
package unnamed;

public interface Callback2 {
    Object invoke(Object value);
}
