/*
 * A registered window layout listener: the method that removes it, its component and the listener.
 */
package unnamed;

import java.lang.reflect.Method;

public final class LayoutListenerRegistration {
    public final Method removeMethod;
    public final Object component;
    public final Object listener;

    public LayoutListenerRegistration(Method removeMethod, Object component, Object listener) {
        this.removeMethod = removeMethod;
        this.component = component;
        this.listener = listener;
    }
}
