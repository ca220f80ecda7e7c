/*
 * Marks the outcome of a data transform.
 */
package unnamed;

public interface Outcome {
}
