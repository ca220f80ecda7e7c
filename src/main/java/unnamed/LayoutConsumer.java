/*
 * Marks the owner of a window layout listener.
 */
package unnamed;

public interface LayoutConsumer {
}
