/*
 * Configures ALPN on the TLS sockets of one TLS provider and reads the protocol it negotiated.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface TlsSocketAdapter {
    boolean matchesSocket(SSLSocket socket);

    boolean isSupported();

    String getSelectedProtocol(SSLSocket socket);

    void configureTlsSocket(SSLSocket socket, String hostname, List protocols);
}
