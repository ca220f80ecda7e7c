/*
 * A stream of a multiplexed connection.
 */
package unnamed;

public interface DataStream {
    /** Closes the stream, telling the peer the error code (an HTTP/2 error code). */
    void close(int errorCode);
}
