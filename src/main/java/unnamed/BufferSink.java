/*
 * A sink with a buffer in front: bytes written to buffer() reach the sink on flush, or in whole
 * segments on emitCompleteSegments.
 */
package unnamed;

public interface BufferSink {
    DataBuffer buffer();

    void flush();

    void emitCompleteSegments();
}
