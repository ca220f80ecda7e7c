/*
 * A byte sink an exchange writes requests to.
 */
package unnamed;

public interface OutputSink {
    void write(byte[] bytes, int offset, int count);

    void flush();

    void close();
}
