/*
 * A context element that keeps per-thread state while its coroutine runs.
 */
package unnamed;

public interface ThreadContextElement {
}
