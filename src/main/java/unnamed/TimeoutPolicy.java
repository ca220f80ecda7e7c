/*
 * The timeout settings of a stream, set through chained calls.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class TimeoutPolicy {
    public abstract TimeoutPolicy setTimeoutNanos(long timeoutNanos);

    public abstract void clearDeadline();

    public abstract TimeoutPolicy setTimeout(long timeout, TimeUnit unit);
}
