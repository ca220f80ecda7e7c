/*
 * Resumes StreamReader's suspended file read. invokeSuspend stores the incoming value in input and
 * sets the top bit of label while keeping the lower bits. It then re-enters
 * StreamReader.continueRead with this continuation.
 */
package unnamed;

import java.io.FileInputStream;

public final class FileReadContinuation extends ContinuationBase {
    public Object result;
    public FileInputStream stream;
    public Object input;
    public int label;
    public final StreamReader owner;

    public FileReadContinuation(StreamReader streamReader, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = streamReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.label |= Integer.MIN_VALUE;
        return StreamReader.continueRead(this.owner, this);
    }
}
