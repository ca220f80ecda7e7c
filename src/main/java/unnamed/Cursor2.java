/*
 * Marks an iterator over a read-only source.
 */
package unnamed;

public interface Cursor2 {
}
