/*
 * Buffered byte source that is also a Timeout and a ReadableByteChannel. It offers typed reads,
 * peeking, skipping and an InputStream view. Only some reads declare EOFException.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface BufferedSource extends SourceStream, ReadableByteChannel {
  void require(long byteCount);

  InputStream inputStream();

  ByteStringPayload peek(long limit);

  byte readByte();

  void readFully(byte[] sink) throws EOFException;

  int readInt();

  long readLong() throws EOFException;

  void readInto(DataBuffer sink, long byteCount) throws EOFException;

  long readDecimalLong() throws EOFException;

  String readUtf8Line() throws EOFException;

  short readShort();

  String readUtf8(long byteCount) throws EOFException;

  void skip(long byteCount);
}
