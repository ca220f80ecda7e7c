/*
 * invokeSuspend saves the resumed value in input and sets the top bit of label. It then re-enters
 * ByteReader.read with a null first argument and this continuation.
 */
package unnamed;

public final class ReadContinuation extends ContinuationBase {
    public ByteReader owner;
    public Object result;
    public Object input;
    public int label;
    public final ByteReader reader;

    public ReadContinuation(ByteReader byteReader, Continuation continuation) {
        super(continuation);
        this.reader = byteReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.label |= Integer.MIN_VALUE;
        return this.reader.read(null, this);
    }
}
