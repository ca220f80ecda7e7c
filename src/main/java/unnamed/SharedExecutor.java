/*
 * Process-wide singleton, created lazily by getInstance with double-checked locking on the
 * volatile instance field.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class SharedExecutor extends BaseComponent {
    public final Object lock;

    public static volatile SharedExecutor instance;

    // Kind 1 holds a plain lock object; any other kind wraps a kind-1 instance.
    public SharedExecutor(int kind) {
        super(0);
        switch (kind) {
            case 1:
                this.lock = new Object();
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                return;
            default:
                // getInstance builds kind 0, so the singleton's lock field is itself a kind-1
                // SharedExecutor.
                this.lock = new SharedExecutor(1);
        }
    }

    public static SharedExecutor getInstance() {
        // Fast path with no locking; the volatile read sees either null or a fully built instance.
        if (instance != null) {
            return instance;
        }
        synchronized (SharedExecutor.class) {
            if (instance == null) {
                instance = new SharedExecutor(0);
            }
            return instance;
        }
    }
}
