/*
 * A connection an exchange runs on: its route (proxy and target address), its socket, and the flag
 * that stops further exchanges once the connection cannot be reused.
 */
package unnamed;

import java.net.Proxy;
import java.net.Socket;

public final class PooledConnection {
    public final Route route;
    public final Socket socket;
    public boolean noNewExchanges;

    public PooledConnection(Route route, Socket socket) {
        this.route = route;
        this.socket = socket;
    }

    /** Marks the connection as not reusable, as after a body that is read to the end of stream. */
    public synchronized void noNewExchanges() {
        this.noNewExchanges = true;
    }

    /** How a connection reaches its target. */
    public static final class Route {
        public final Proxy proxy;
        public final Address address;

        public Route(Proxy proxy, Address address) {
            this.proxy = proxy;
            this.address = address;
        }
    }

    /** The target of a route. */
    public static final class Address {
        public final RequestUrl url;

        public Address(RequestUrl url) {
            this.url = url;
        }
    }
}
