/*
 * Thread-safe lazy value: the Computation runs under a lock on this object and its result is
 * cached in the volatile value field. The initializer reference is then dropped.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {

    public final Object lock;

    public SynchronizedLazy(Computation initializer) {
        this.initializer = initializer;
        this.value = Base64Factory.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object v1 = this.value;
        // Once a value is cached, reads need no locking.
        if (v1 != Base64Factory.UNINITIALIZED) {
            return v1;
        }
        synchronized (this.lock) {
            Object v2 = this.value;
            if (v2 == Base64Factory.UNINITIALIZED) {
                Computation fn = this.initializer;
                // If invoke throws, value stays UNINITIALIZED and a later call runs the
                // initializer again.
                v2 = fn.invoke();
                this.value = v2;
                this.initializer = null;
            }
            return v2;
        }
    }

    @Override
    public final String toString() {
        // Checks the field directly, so toString never triggers the computation.
        return this.value != Base64Factory.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public volatile Object value;
    public Computation initializer;
}
