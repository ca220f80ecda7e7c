/*
 * Observer of the tunnel's data channel. OPEN starts the channel's dispatcher; CLOSING or CLOSED
 * closes the channel and asks the service to reconnect. A message is either 0x01 followed by a
 * UTF-8 JSON control text from the computer, handed to the channel's command runner, or 0x03
 * followed by a stream frame for dispatchFrame. A frame that breaks the rules closes the tunnel
 * and reconnects as well.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.webrtc.DataChannel;

public final class ChannelObserver implements DataChannel.Observer {
    public final RtcStreamChannel channel;

    public ChannelObserver(RtcStreamChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onStateChange() {
        DataChannel.State state = this.channel.channel.state();
        if (state == DataChannel.State.OPEN) {
            this.channel.start();
        } else if (state == DataChannel.State.CLOSING || state == DataChannel.State.CLOSED) {
            fail();
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        if (this.channel.closed.get()) {
            return;
        }
        try {
            ByteBuffer data = buffer.data;
            if (!data.hasRemaining()) {
                Failures.illegalArgument("Failed requirement.");
                return;
            }
            byte tag = data.get();
            if (tag == 3) {
                RtcStreamChannel.dispatchFrame(this.channel, data);
            } else if (tag == 1) {
                byte[] text = new byte[data.remaining()];
                data.get(text);
                this.channel.settings.invoke(Integer.valueOf(1), new String(text, TextCharsets.UTF_8));
            } else {
                Failures.illegalState("Invalid stream frame");
            }
        } catch (Exception e) {
            fail();
        }
    }

    private void fail() {
        if (!this.channel.closed.get()) {
            this.channel.close();
            this.channel.reconnect.invokeSuspend();
        }
    }
}
