/*
 * A task whose outcome is set later: completed with a value, or cancelled.
 */
package unnamed;

public interface DeferredTask {
    void complete(boolean value);

    void cancel();
}
