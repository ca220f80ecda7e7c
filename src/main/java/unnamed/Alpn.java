/*
 * A TLS platform: its SSLContext, its trust manager, and ALPN setup on its sockets.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public abstract class Alpn {
    public abstract void configureProtocols(SSLSocket socket, String hostname, List protocols);

    public abstract String getSelectedProtocol(SSLSocket socket);

    public abstract SSLContext createSslContext() throws NoSuchAlgorithmException;

    public abstract X509TrustManager getTrustManager();
}
