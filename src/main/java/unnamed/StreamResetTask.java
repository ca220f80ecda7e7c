/*
 * Tells the computer that a stream could not be opened: a reset frame (type 2) carrying the reason
 * as a 4-byte code, 1 for a kind without a valid ADB port, 2 for a failed connect. A send failure
 * is ignored, since the tunnel is then going away anyway.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class StreamResetTask implements Runnable {
    public final RtcStreamChannel channel;
    public final int id;
    public final int code;

    public StreamResetTask(RtcStreamChannel channel, int id, int code) {
        this.channel = channel;
        this.id = id;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            this.channel.sendTagged(ByteBuffer.allocate(4).putInt(this.code).array(), StreamOpenTask.FRAME_RESET, this.id);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
        }
    }
}
