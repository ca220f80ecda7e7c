/*
 * Computes a result; may fail.
 */
package unnamed;

public interface ResultCallable {
    Object call() throws Exception;
}
