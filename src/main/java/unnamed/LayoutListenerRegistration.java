/*
 * A registered window layout listener: the method that removes it, its component and the listener.
 */
package unnamed;

import java.lang.reflect.Method;

public final class LayoutListenerRegistration {
    public LayoutListenerRegistration(Method removeMethod, Object component, Object listener) {
    }
}
