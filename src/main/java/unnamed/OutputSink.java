/*
 * A byte sink an exchange writes requests to.
 */
package unnamed;

public interface OutputSink {
    void flush();
}
