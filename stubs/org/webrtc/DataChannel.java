/*
 * Stand-in for org.webrtc.DataChannel (the WebRTC stack's data channel). Besides the library's
 * members it has an in-memory far end, so a test can play the remote computer: remoteOpen,
 * remoteSend and remoteReceive. Observer callbacks run on the caller's thread, the way
 * WebRTC runs them on its signalling thread. bufferedAmount counts the bytes sent by this side that
 * the far end has not read yet.
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DataChannel {

    public static class Buffer {
        public final ByteBuffer data;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private final String label;
    private final LinkedBlockingQueue<byte[]> toRemote = new LinkedBlockingQueue<>();
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;
    private long buffered;

    public DataChannel(String label, int id) {
        this.label = label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public synchronized long bufferedAmount() {
        return buffered;
    }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        long previous;
        synchronized (this) {
            previous = buffered;
            buffered += bytes.length;
            toRemote.add(bytes);
        }
        Observer o = observer;
        if (o != null) {
            o.onBufferedAmountChange(previous);
        }
        return true;
    }

    public void close() {
        setState(State.CLOSED);
    }

    // ---- far end (the remote computer), for tests and the start example ----

    /** The remote side finished opening the channel. */
    public void remoteOpen() {
        setState(State.OPEN);
    }

    /** Delivers one binary message from the remote side to this side's observer. */
    public void remoteSend(byte[] message) {
        if (state != State.OPEN) {
            throw new IllegalStateException("DataChannel is not open");
        }
        Observer o = observer;
        if (o != null) {
            o.onMessage(new Buffer(ByteBuffer.wrap(message.clone()), true));
        }
    }

    /** Next message this side sent, or null when none arrives within timeoutMs. */
    public byte[] remoteReceive(long timeoutMs) throws InterruptedException {
        byte[] bytes = toRemote.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (bytes != null) {
            synchronized (this) {
                buffered -= bytes.length;
            }
        }
        return bytes;
    }

    private void setState(State next) {
        if (state == next) {
            return;
        }
        state = next;
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }
}
