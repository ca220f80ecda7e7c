/*
 * Multiplexes numbered streams over one WebRTC DataChannel. Incoming frames go through
 * dispatchFrame. An open frame registers a StreamState and hands it to a StreamOpenTask on the
 * shared pool, or answers with a StreamResetTask when the configured port is out of range. Later
 * frames for that stream add data, grant permits, mark the end or close it. All outgoing bytes
 * pass through sendBytes, which serialises writers on sendLock and throttles on the channel's
 * buffered amount. start launches the dispatcher at most once and only while the channel is OPEN;
 * close tears down streams, pool and observer exactly once.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.webrtc.DataChannel;

public final class RtcStreamChannel implements AutoCloseable {
    public final DataChannel channel;
    public final AdbPortLookup ports;
    public final StreamFactory factory;
    public final SessionTask reconnect;
    public final AdbCommandRunner settings;
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final ConcurrentHashMap<Integer, StreamState> streams = new ConcurrentHashMap<>();
    /**
     * One fixed pool of 18 threads is shared by the dispatcher and every per-stream open or reset
     * task.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(18);
    public final Object sendLock = new Object();

    public RtcStreamChannel(DataChannel channel, AdbPortLookup ports, StreamFactory factory, SessionTask reconnect, AdbCommandRunner settings) {
        this.channel = channel;
        this.ports = ports;
        this.factory = factory;
        this.reconnect = reconnect;
        this.settings = settings;
        // The observer is registered before the first start attempt. If the channel is not yet
        // OPEN, start returns without setting started, so a later call can still launch the
        // dispatcher.
        channel.registerObserver(new ChannelObserver(this));
        start();
    }

    public void start() {
        // The state check comes first so that started is only flipped when the channel is open;
        // swapping the order would let an early call block every later start.
        if (channel.state() != DataChannel.State.OPEN || started.getAndSet(true)) {
            return;
        }
        executor.execute(new DispatchRunnable(4, this));
    }

    public boolean isOpen() {
        return !closed.get() && channel.state() == DataChannel.State.OPEN;
    }

    @Override
    public void close() {
        // getAndSet makes teardown run once even if close is called from several threads.
        if (closed.getAndSet(true)) {
            return;
        }
        for (StreamState state : streams.values()) {
            state.close();
        }
        streams.clear();
        // shutdownNow interrupts running tasks, so a sender sleeping in sendBytes leaves with
        // InterruptedException.
        executor.shutdownNow();
        channel.unregisterObserver();
    }

    public static void dispatchFrame(RtcStreamChannel channel, ByteBuffer buffer) {
        final ExecutorService executor = channel.executor;
        final ConcurrentHashMap<Integer, StreamState> streams = channel.streams;
        // Frame: 1-byte type, 4-byte stream id, then a type-specific payload.
        if (buffer.remaining() < 5) {
            Failures.illegalArgument("Failed requirement.");
            return;
        }
        byte frameType = buffer.get();
        int streamId = buffer.getInt();
        // Stream ids must be positive; zero and negative ids are rejected before any lookup.
        if (streamId <= 0) {
            Failures.illegalArgument("Failed requirement.");
            return;
        }

        int remaining;
        if (frameType == 1) {
            remaining = buffer.remaining();
            // An open payload is 1 or 2 bytes, at most 8 streams may exist at once, and a
            // duplicate id is refused.
            if (!(1 <= remaining && remaining < 3) || streams.size() >= 8 || streams.containsKey(streamId)) {
                Failures.illegalArgument("Failed requirement.");
                return;
            }

            byte kind = buffer.get();
            if (kind >= 0 && kind < 3) {
                byte capacity;
                if (buffer.hasRemaining()) {
                    capacity = buffer.get();
                } else {
                    // When the capacity byte is omitted it defaults to 4; for example, payload {2,
                    // 16} opens kind 2 with capacity 16.
                    capacity = 4;
                }

                if (!(4 <= capacity && capacity < 33)) {
                    Failures.illegalArgument("Failed requirement.");
                    return;
                }

                // The port configured for this kind must lie in 1024..65535; otherwise no state is
                // registered and the stream is reset with code 1.
                int port = ((Number) channel.ports.get((int) kind)).intValue();
                if (1024 <= port && port < 65536) {
                    StreamState state = new StreamState(streamId, capacity);
                    streams.put(streamId, state);
                    executor.execute(new StreamOpenTask(channel, state, port, kind));
                } else {
                    executor.execute(new StreamResetTask(channel, streamId, 1));
                }
            } else {
                Failures.illegalArgument("Failed requirement.");
            }
            return;
        }

        StreamState state = streams.get(streamId);
        // Frames for ids with no registered stream are dropped without any failure.
        if (state != null) {
            int capacity = state.capacity;
            Semaphore semaphore = state.permits;
            ArrayBlockingQueue queue = state.queue;

            switch (frameType) {
                case StreamOpenTask.FRAME_DATA:
                    remaining = buffer.remaining();
                    // A data frame carries 1 to 8192 bytes, which are copied out so the queue
                    // never holds the caller's buffer.
                    if (!(1 <= remaining && remaining < 8193)) {
                        Failures.illegalArgument("Failed requirement.");
                        return;
                    }

                    byte[] array = new byte[buffer.remaining()];
                    buffer.get(array);
                    if (queue.size() >= capacity || !queue.offer(array)) {
                        Failures.illegalState("Check failed.");
                    }
                    return;
                case StreamOpenTask.FRAME_GRANT:
                    // A permit grant must be exactly one int equal to 1, and is refused once
                    // available permits reach capacity, so permits never exceed capacity.
                    if (buffer.remaining() == 4 && buffer.getInt() == 1 && semaphore.availablePermits() < capacity) {
                        semaphore.release();
                        return;
                    }

                    Failures.illegalArgument("Failed requirement.");
                    return;
                case StreamOpenTask.FRAME_END:
                    if (buffer.hasRemaining()) {
                        Failures.illegalArgument("Failed requirement.");
                        return;
                    }
                    // End of stream is queued as an empty array. Unlike data, it is not checked
                    // against capacity, only against a failed offer.
                    if (!queue.offer(new byte[0])) {
                        Failures.illegalState("Check failed.");
                    }
                    return;
                case StreamOpenTask.FRAME_CLOSE:
                    if (!buffer.hasRemaining()) {
                        state.close();
                        return;
                    }

                    Failures.illegalArgument("Failed requirement.");
                    return;
                default:
                    Failures.illegalState("Invalid stream frame");
                    return;
            }
        }
    }

    public void sendBytes(byte[] data) throws InterruptedException {
        synchronized (sendLock) {
            // Deadline is 15 seconds from entry; the lock is held while waiting, so other senders
            // queue behind and frame order is kept.
            long timeoutNanos = System.nanoTime() + 15_000_000_000L;
            while (!closed.get()
                    && channel.state() == DataChannel.State.OPEN
                    && channel.bufferedAmount() > 262_144L) {
                if (System.nanoTime() >= timeoutNanos) {
                    throw new IllegalStateException("Check failed.");
                }
                Thread.sleep(5L);
            }
            // The channel is re-checked after waiting, because the loop also ends when the channel
            // closes.
            if (closed.get() || channel.state() != DataChannel.State.OPEN) {
                throw new IllegalStateException("Check failed.");
            }
            if (!channel.send(new DataChannel.Buffer(ByteBuffer.wrap(data), true))) {
                throw new IllegalStateException("Check failed.");
            }
        }
    }

    public void sendTagged(byte[] payload, int type, int id) throws InterruptedException {
        // Layout is byte 3, type byte, big-endian 4-byte id, then payload; a 10-byte payload gives
        // a 16-byte frame.
        byte[] frame = ByteBuffer.allocate(payload.length + 6).put((byte) 3).put((byte) type).putInt(id).put(payload).array();
        sendBytes(frame);
    }

    public void sendJson(JSONObject payload) throws InterruptedException {
        byte[] bytes = payload.toString().getBytes(TextCharsets.UTF_8);
        // JSON messages are prefixed with byte 1 to tell them apart from stream frames.
        sendBytes(ByteUtils.concat(new byte[] { 1 }, bytes));
    }
}
