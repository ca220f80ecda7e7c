/*
 * An immutable sequence of bytes read from a message.
 */
package unnamed;

public interface ByteSequence {
    int size();

    byte byteAt(int index);
}
