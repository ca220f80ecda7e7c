/*
 * Marks a node of the accessibility tree a framework builds.
 */
package unnamed;

public interface AccessibilityNode {
}
