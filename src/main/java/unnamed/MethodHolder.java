/*
 * Mutable holder for up to three reflected methods named getter, setter and invoker; the
 * no-argument constructor leaves all three null.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodHolder {
    public Method getter;
    public Method setter;
    public Method invoker;

    public MethodHolder(Method getter, Method setter, Method invoker) {
        this.getter = getter;
        this.setter = setter;
        this.invoker = invoker;
    }

    public MethodHolder() {
    }
}
