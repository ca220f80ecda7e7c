/*
 * Marks one part of a combined context chain.
 */
package unnamed;

public interface ContextPart {
}
