/*
 * A byte source an exchange reads responses from, with line reading for status lines, headers and
 * chunk sizes.
 */
package unnamed;

import java.io.IOException;

public interface InputSource {
    /** Reads up to count bytes; -1 at the end of the stream. */
    int read(byte[] sink, int offset, int count) throws IOException;

    /**
     * Reads one line ending in LF (an optional CR before it is dropped), at most limit bytes long;
     * throws EOFException when the stream ends first.
     */
    String readLineStrict(long limit) throws IOException;

    void close() throws IOException;
}
