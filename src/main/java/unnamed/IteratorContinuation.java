/*
 * Continuation for a suspending iteration: on resume it stores the result, sets the high bit of
 * label and re-enters Coroutine.resumeIterator with itself, while the low bits keep the saved
 * label value.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public final class IteratorContinuation extends ContinuationBase {

    public int label = 0;

    public Serializable stream;

    public Iterator iterator;

    public Object value;

    public IteratorContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        label = (label | 0x80000000);
        value = result;
        return Coroutine.resumeIterator(null, null, this);
    }
}
