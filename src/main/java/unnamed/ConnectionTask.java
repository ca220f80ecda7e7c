/*
 * Connection task that acts by mode. Mode 0 sends a ping with first and second as its arguments,
 * mode 1 removes stream first from the stream map, and any other mode sends a window update of
 * second for stream first. The ping and window-update paths close the connection with codes 2, 2
 * and the IOException instead of propagating it. Every mode returns -1.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionTask extends Task {
    public final int mode;

    public final Connection owner;

    public final int first;
    public final int second;

    public ConnectionTask(String name, Connection owner, int first, int second, int mode) {
        super(name, true);
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final long execute() {
        int mode = this.mode;
        int second = this.second;
        int first = this.first;
        final Connection connection = this.owner;
        switch (mode) {
            case 0:
                try {
                    connection.writer.ping(true, first, second);
                } catch (IOException e) {
                    // The exception is passed along so the close records why writing failed.
                    connection.closeWithError(2, 2, e);
                }
                return -1L;
            case 1:
                connection.settings.getClass();
                if (second == 0) {
                    throw null;
                }
                // The stream map is changed while holding the connection's monitor, the same lock
                // other code can take on the connection.
                synchronized (connection) {
                    connection.streams.remove(first);
                }
                return -1L;
            default:
                try {
                    FrameWriter frameWriter = connection.writer;
                    if (second == 0) {
                        throw null;
                    }
                    frameWriter.windowUpdate(first, second);
                } catch (IOException e2) {
                    connection.closeWithError(2, 2, e2);
                }
                return -1L;
        }
    }
}
