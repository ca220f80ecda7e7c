/*
 * Writes the control frames of a multiplexed connection.
 */
package unnamed;

import java.io.IOException;

public interface FrameWriter {
    void ping(boolean ack, int payload1, int payload2) throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;
}
