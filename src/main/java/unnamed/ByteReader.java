/*
 * A suspending read: returns the value read, or CoroutineSingletons.SUSPENDED and resumes the
 * continuation later.
 */
package unnamed;

public interface ByteReader {
    Object read(Object sink, Continuation continuation);
}
