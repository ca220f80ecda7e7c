/*
 * Base class of the platform helpers; also turns a coroutine's final state into the result that
 * is handed to its caller.
 */
package unnamed;

public class TraceLog {
    /** States are passed on as they are: a failure stays a CompletedExceptionally. */
    public static Object wrapResult(Object state) {
        return state;
    }
}
