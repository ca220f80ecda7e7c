/*
 * Connects one tunnel stream to the phone's ADB port and relays it both ways. This thread moves
 * the computer's queued data frames to the socket and grants one frame back per write; a second
 * task on the channel's pool reads the socket and sends data frames while the computer's permits
 * last. An empty queued frame half-closes the socket; the socket's end is sent as an end frame.
 * When both directions have ended, or on any error, the stream is removed and, unless it was
 * already closed, a close frame is sent. A failed connect answers with a reset (code 2).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class StreamOpenTask implements Runnable {
    public static final int FRAME_RESET = 2;
    public static final int FRAME_DATA = 3;
    public static final int FRAME_GRANT = 4;
    public static final int FRAME_END = 5;
    public static final int FRAME_CLOSE = 6;

    public final RtcStreamChannel channel;
    public final StreamState state;
    public final int port;
    public final int kind;

    public StreamOpenTask(RtcStreamChannel channel, StreamState state, int port, int kind) {
        this.channel = channel;
        this.state = state;
        this.port = port;
        this.kind = kind;
    }

    @Override
    public void run() {
        Socket socket;
        try {
            socket = this.channel.factory.open(this.port, this.kind);
        } catch (IOException e) {
            if (this.channel.streams.remove(this.state.id, this.state)) {
                this.state.close();
                new StreamResetTask(this.channel, this.state.id, 2).run();
            }
            return;
        }
        this.state.socket = socket;
        // close() may have run before the socket was stored.
        if (this.state.closed.get()) {
            ContextUtils.closeQuietly(socket);
            finish();
            return;
        }
        try {
            this.channel.executor.execute(() -> readSocket(socket));
        } catch (RuntimeException e) {
            finish();
            return;
        }
        writeSocket(socket);
    }

    private void writeSocket(Socket socket) {
        try {
            OutputStream out = socket.getOutputStream();
            byte[] grant = ByteBuffer.allocate(4).putInt(1).array();
            while (!this.state.closed.get()) {
                byte[] data = this.state.queue.poll(200L, TimeUnit.MILLISECONDS);
                if (data == null) {
                    continue;
                }
                if (data.length == 0) {
                    socket.shutdownOutput();
                    halfDone();
                    return;
                }
                out.write(data);
                out.flush();
                this.channel.sendTagged(grant, FRAME_GRANT, this.state.id);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Socket or channel failure: the stream ends below.
        }
        finish();
    }

    private void readSocket(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int count = in.read(buffer);
                if (count < 0) {
                    this.channel.sendTagged(new byte[0], FRAME_END, this.state.id);
                    halfDone();
                    return;
                }
                while (!this.state.permits.tryAcquire(200L, TimeUnit.MILLISECONDS)) {
                    if (this.state.closed.get()) {
                        finish();
                        return;
                    }
                }
                this.channel.sendTagged(Arrays.copyOf(buffer, count), FRAME_DATA, this.state.id);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Socket or channel failure: the stream ends below.
        }
        finish();
    }

    private void halfDone() {
        if (this.state.halves.decrementAndGet() == 0) {
            finish();
        }
    }

    private void finish() {
        boolean wasOpen = this.state.close();
        this.channel.streams.remove(this.state.id, this.state);
        if (wasOpen && !Thread.currentThread().isInterrupted()) {
            try {
                this.channel.sendTagged(new byte[0], FRAME_CLOSE, this.state.id);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception ignored) {
            }
        }
    }
}
