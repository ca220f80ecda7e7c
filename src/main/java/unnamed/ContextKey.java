/*
 * Identity key of a context element; two keys match only when they are the same object.
 */
package unnamed;

public final class ContextKey {
}
