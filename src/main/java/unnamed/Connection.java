/*
 * A multiplexed connection: its frame writer, the peer's settings and the open streams by id.
 */
package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Connection {
    public final FrameWriter writer;
    public final ConnectionSettings settings = new ConnectionSettings();
    public final Map<Integer, DataStream> streams = new LinkedHashMap<>();

    public Connection(FrameWriter writer) {
        this.writer = writer;
    }

    /** Ends the connection after a failure: every open stream is closed with streamCode. */
    public synchronized void closeWithError(int connectionCode, int streamCode, IOException cause) {
        for (DataStream stream : streams.values()) {
            stream.close(streamCode);
        }
        streams.clear();
    }
}
