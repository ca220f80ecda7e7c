/*
 * Writes client WebSocket frames into a buffered sink. Control frames are written straight into
 * the sink buffer and masked there. Data messages are first gathered in messageBuffer, optionally
 * compressed with per-message deflate, then given a header and a mask and copied to the sink.
 * maskKey and maskCursor are reused by every frame, so writes must not overlap, and close ends
 * only the deflater, not the sink.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.Random;

public final class WebSocketWriter implements Closeable {
    public MessageDeflater deflater;
    public boolean closed;
    public final long minimumDeflateSize;
    public final boolean noContextTakeover;
    public final DataBuffer messageBuffer;
    public final byte[] maskKey;
    public final boolean perMessageDeflate;
    public final BufferSink sink;
    public final DataBuffer sinkBuffer;
    public final BufferSource maskCursor;
    public final Random random;

    public WebSocketWriter(BufferSink sink, Random random, boolean perMessageDeflate, boolean noContextTakeover, long minimumDeflateSize) {
        sink.getClass();
        this.sink = sink;
        this.random = random;
        this.perMessageDeflate = perMessageDeflate;
        this.noContextTakeover = noContextTakeover;
        this.minimumDeflateSize = minimumDeflateSize;
        this.messageBuffer = new DataBuffer();
        this.sinkBuffer = sink.buffer();
        this.maskKey = new byte[4];
        this.maskCursor = new BufferSource();
    }

    @Override
    public final void close() throws IOException {
        MessageDeflater deflater = this.deflater;
        if (deflater != null) {
            deflater.close();
        }
    }

    public final void writeControlFrame(int opcode, ByteStringPayload payload) {
        if (this.closed) {
            Failures.illegalState("closed");
            return;
        }
        int size = payload.size();
        // The length of a control frame's payload must fit in the 7-bit field of the second header
        // byte, which caps it at 125.
        if (size > 125) {
            Failures.illegalArgument("Payload size must be less than or equal to 125");
            return;
        }
        // opcode | 128 sets the FIN bit, and size | 128 sets the mask bit that client frames need;
        // for example, a 5-byte ping gives a second byte of 0x85.
        this.sinkBuffer.writeByte(opcode | 128);
        this.sinkBuffer.writeByte(size | 128);
        byte[] mask = this.maskKey;
        mask.getClass();
        this.random.nextBytes(mask);
        this.sinkBuffer.write(mask.length, mask);
        if (size > 0) {
            // The buffer size before the write marks where the payload starts, so only the
            // payload, not the header or the key, is XORed with the mask.
            long payloadStart = this.sinkBuffer.size;
            this.sinkBuffer.write(payload);
            BufferSource cursor = this.maskCursor;
            this.sinkBuffer.readAndWriteUnsafe(cursor);
            cursor.seek(payloadStart);
            MaskUtils.applyMask(cursor, mask);
            cursor.close();
        }
        this.sink.flush();
    }

    public final void writeMessageFrame(ByteStringPayload payload) throws IOException {
        if (this.closed) {
            Failures.illegalState("closed");
            return;
        }
        DataBuffer message = this.messageBuffer;
        message.write(payload);
        int opcode;
        // Only messages of at least minimumDeflateSize bytes are compressed; the deflater is
        // created on first use and kept after that.
        if (this.perMessageDeflate && payload.data.length >= this.minimumDeflateSize) {
            MessageDeflater deflater = this.deflater;
            if (deflater == null) {
                deflater = new MessageDeflater(0, this.noContextTakeover);
                this.deflater = deflater;
            }
            DeflaterSink deflaterSink = deflater.deflaterSink;
            DataBuffer deflated = deflater.deflatedBytes;
            // Leftover deflated bytes would mean an earlier message's output was never consumed,
            // so the buffer must be empty here.
            if (deflated.size != 0L) {
                Failures.illegalArgument("Failed requirement.");
                return;
            }
            // With no context takeover, the compressor drops its dictionary so each message can be
            // inflated on its own.
            if (deflater.noContextTakeover) {
                deflater.deflater.reset();
            }
            deflaterSink.write(message, message.size);
            deflaterSink.flush();
            // Drop the trailing empty deflate block, or end the data with a zero byte if it is absent.
            ByteStringPayload emptyBlock = DeflateConstants.EMPTY_DEFLATE_BLOCK;
            long deflatedSize = deflated.size;
            byte[] blockData = emptyBlock.data;
            long offset = deflatedSize - blockData.length;
            int length = blockData.length;
            endsWithEmptyBlock: {
                if (offset >= 0L && length >= 0 && deflatedSize - offset >= length && blockData.length >= length) {
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            // The last four bytes are trimmed by resizing through a cursor; if
                            // that fails, the cursor is closed with the error kept, and the error
                            // is rethrown.
                            long newSize = deflated.size - 4L;
                            BufferSource cursor = deflated.readAndWriteUnsafe(BufferUtils.DEFAULT_CURSOR);
                            try {
                                cursor.resizeBuffer(newSize);
                            } catch (Throwable t) {
                                CloseUtils.closeFinally(cursor, t);
                                throw t;
                            }
                            cursor.close();
                            break endsWithEmptyBlock;
                        }
                        if (deflated.getByte(index + offset) != emptyBlock.data[index]) {
                            break;
                        }
                        index++;
                    }
                }
                deflated.writeByte(0);
            }
            message.write(deflated, deflated.size);
            // 193 is FIN plus RSV1 plus the text opcode, which marks the frame as compressed; 129
            // is FIN plus text, uncompressed.
            opcode = 193;
        } else {
            opcode = 129;
        }
        long size = message.size;
        this.sinkBuffer.writeByte(opcode);
        // The length takes the shortest form: up to 125 in the second byte, up to 65535 as 126
        // plus 16 bits, otherwise 127 plus 64 bits, each with the mask bit set (254, 255); a
        // 300-byte message writes 254 then 0x012C.
        if (size <= 125L) {
            this.sinkBuffer.writeByte(((int) size) | 128);
        } else if (size <= 65535L) {
            this.sinkBuffer.writeByte(254);
            this.sinkBuffer.writeShort((int) size);
        } else {
            this.sinkBuffer.writeByte(255);
            // 64-bit big-endian payload length
            BufferSegment segment = this.sinkBuffer.writableSegment(8);
            byte[] data = segment.data;
            int limit = segment.limit;
            data[limit] = (byte) (int) (size >>> 56 & 0xffL);
            data[limit + 1] = (byte) (int) (size >>> 48 & 0xffL);
            data[limit + 2] = (byte) (int) (size >>> 40 & 0xffL);
            data[limit + 3] = (byte) (int) (size >>> 32 & 0xffL);
            data[limit + 4] = (byte) (int) (size >>> 24 & 0xffL);
            data[limit + 5] = (byte) (int) (size >>> 16 & 0xffL);
            data[limit + 6] = (byte) (int) (size >>> 8 & 0xffL);
            data[limit + 7] = (byte) (int) (size & 0xffL);
            // The bytes went straight into the segment, so both its limit and the buffer's size
            // must be advanced by hand, or the length bytes would be lost.
            segment.limit = limit + 8;
            this.sinkBuffer.size += 8L;
        }
        byte[] mask = this.maskKey;
        mask.getClass();
        this.random.nextBytes(mask);
        this.sinkBuffer.write(mask.length, mask);
        // Unlike control frames, the whole message buffer is masked from offset 0 before it is
        // appended to the sink.
        if (size > 0L) {
            BufferSource cursor = this.maskCursor;
            message.readAndWriteUnsafe(cursor);
            cursor.seek(0L);
            MaskUtils.applyMask(cursor, mask);
            cursor.close();
        }
        this.sinkBuffer.write(message, size);
        this.sink.flush();
    }
}
