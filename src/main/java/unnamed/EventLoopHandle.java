/*
 * The event loop a blocked thread runs while it waits for a coroutine.
 */
package unnamed;

public interface EventLoopHandle {
}
