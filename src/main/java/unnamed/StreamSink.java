/*
 * Receives a stream of events, an error or the end-of-stream signal.
 */
package unnamed;

public interface StreamSink {
    void success(Object event);
    void error(String code, String msg, Object details);
    void endOfStream();
}
