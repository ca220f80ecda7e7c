/*
 * A cancellable unit of background work held in a coroutine context.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Job {
    void cancel(CancellationException cause);
}
