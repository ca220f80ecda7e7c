/*
 * Registers a window-layout listener on a component known only at runtime, through reflection. A
 * dynamic proxy implementing java.util.function.Consumer forwards calls to ProxyHandler. The proxy
 * is passed to addWindowLayoutInfoListener(Activity, Consumer). The returned registration holds
 * removeWindowLayoutInfoListener, the component and the same proxy, so the listener can be removed
 * later.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class WindowLayoutBridge {
    public final ClassLoader classLoader;

    public WindowLayoutBridge(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public LayoutListenerRegistration addLayoutListener(Object component, LayoutConsumer layoutConsumer, Activity activity, ValueConsumer layoutCallback) {
        try {
            Object[] args = new Object[2];
            args[0] = activity;
            ProxyHandler handler = new ProxyHandler(layoutConsumer, layoutCallback);
            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = Activity.class;
            ClassLoader loader = this.classLoader;
            // Consumer is loaded through the given class loader, so the proxy's interface is the
            // one that the reflective method lookups below also use.
            Object proxy = Proxy.newProxyInstance(loader, new Class[]{loader.loadClass("java.util.function.Consumer")}, handler);
            Class componentClass = component.getClass();
            parameterTypes[1] = loader.loadClass("java.util.function.Consumer");
            args[1] = proxy;
            componentClass.getMethod("addWindowLayoutInfoListener", parameterTypes).invoke(component, args);
            Class cls = loader.loadClass("java.util.function.Consumer");
            Method method = component.getClass().getMethod("removeWindowLayoutInfoListener", cls);
            return new LayoutListenerRegistration(method, component, proxy);
        } catch (Throwable throwable) {
            // Any reflection failure is rethrown unchecked and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable propagates with its own
        // type.
        throw (T) thrown;
    }
}
