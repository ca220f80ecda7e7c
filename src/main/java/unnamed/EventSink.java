/*
 * Callback for events given as an int plus an object, with a separate onDone signal.
 */
package unnamed;

public interface EventSink {
    void onDone();

    void onEvent(int i, Object obj);
}
