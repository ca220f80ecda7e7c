/*
 * One numbered tunnel stream. permits counts the data frames the computer can still take (it starts
 * at capacity and grows by the computer's grants); queue holds the computer's data frames for the
 * ADB socket, an empty array marking its end. halves counts the directions still running; the
 * stream is finished when both end or close is called.
 */
package unnamed;

import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class StreamState {
    public final int id;
    public final int capacity;
    public final Semaphore permits;
    /**
     * One slot more than capacity, so the end marker always fits behind a full window.
     */
    public final ArrayBlockingQueue<byte[]> queue;
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicInteger halves = new AtomicInteger(2);
    public volatile Socket socket;

    public StreamState(int id, int capacity) {
        this.id = id;
        this.capacity = capacity;
        this.permits = new Semaphore(capacity);
        this.queue = new ArrayBlockingQueue<>(capacity + 1);
    }

    /**
     * Closes the socket once; returns false when the stream was already closed.
     */
    public boolean close() {
        if (this.closed.getAndSet(true)) {
            return false;
        }
        ContextUtils.closeQuietly(this.socket);
        this.queue.clear();
        return true;
    }
}
