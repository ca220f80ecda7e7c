/*
 * The suspending file read behind FileReadContinuation.
 */
package unnamed;

public final class StreamReader {
    /** Re-entered with the continuation after a resume; completes with the value it was given. */
    public static Object continueRead(StreamReader owner, FileReadContinuation continuation) {
        return continuation.input;
    }
}
