/*
 * Invocation handler of a proxy java.util.function.Consumer: accept passes the value to the
 * callback; equals, hashCode and toString answer for the proxy itself.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ProxyHandler implements InvocationHandler {
    public final ValueConsumer callback;

    public ProxyHandler(LayoutConsumer consumer, ValueConsumer callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "accept":
                callback.accept(args[0]);
                return null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return callback.hashCode();
            case "toString":
                return callback.toString();
            default:
                throw new UnsupportedOperationException("Unexpected method call: " + method);
        }
    }
}
