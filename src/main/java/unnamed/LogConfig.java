/*
 * Logging setup of the HTTP client: the loggers it configured and the Logcat tag of each logger
 * name.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class LogConfig {
    public static final CopyOnWriteArraySet loggers = new CopyOnWriteArraySet();
    public static final Map<String, String> tags = new ConcurrentHashMap<>();

    private LogConfig() {
    }
}
