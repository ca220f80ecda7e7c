/*
 * Base for handlers that process incoming data streams and may inspect connection settings when a
 * request arrives.
 */
package unnamed;

public abstract class CallHandler {
    /**
     * A shared default instance for callers that need no custom handling.
     */
    public static final DefaultCallHandler EMPTY = new DefaultCallHandler();

    /**
     * By default this only requires the settings to be non-null.
     */
    public void onRequest(Connection connection, ConnectionSettings settings) {
        settings.getClass();
    }

    public abstract void handle(DataStream stream);
}
