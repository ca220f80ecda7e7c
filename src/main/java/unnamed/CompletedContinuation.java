/*
 * Continuation with two fixed instances chosen by state. COMPLETED (state 0) throws
 * IllegalStateException from getContext and resumeWith, and its toString gives the completion
 * message. UNDECIDED and any other state return EmptyContext, ignore resumed results and use the
 * default toString.
 */
package unnamed;

public final class CompletedContinuation implements Continuation {

    public static final CompletedContinuation COMPLETED = new CompletedContinuation(0);
    public static final CompletedContinuation UNDECIDED = new CompletedContinuation(1);
    public final int state;

    public CompletedContinuation(int state) {
        this.state = state;
    }


    @Override
    public final CoroutineContext getContext() {
        switch (this.state) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            case 1:
            default:
                return EmptyContext.INSTANCE;
        }
    }

    @Override
    public final void resumeWith(Object result) {
        switch (this.state) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            case 1:
            default:
        }
    }

    @Override
    public String toString() {
        switch (this.state) {
            case 0:
                return "This continuation is already complete";
            case 1:
            default:
                return super.toString();
        }
    }

    private final void discard(Object value) {
    }


}
