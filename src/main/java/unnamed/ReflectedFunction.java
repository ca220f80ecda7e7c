/*
 * Marks a reference to a function.
 */
package unnamed;

public interface ReflectedFunction {
}
