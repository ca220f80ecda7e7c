/*
 * Marks a callable reference or its reflected form.
 */
package unnamed;

public interface ReflectedCallable {
}
