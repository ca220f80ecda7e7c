/*
 * A byte source an exchange reads responses from, with line reading for status lines, headers and
 * chunk sizes.
 */
package unnamed;

import java.io.IOException;

public interface InputSource {
    /**
     * Reads one line ending in LF (an optional CR before it is dropped), at most limit bytes long;
     * throws EOFException when the stream ends first.
     */
    String readLineStrict(long limit) throws IOException;
}
