/*
 * Adapts Bouncy Castle TLS sockets to the TlsSocketAdapter interface for ALPN. Support depends on
 * BcSupport.available. The negotiated protocol is read from the socket, with an empty result
 * treated as none. Configuration converts the protocol list to names and writes them to the
 * socket's parameters, but only when matchesSocket accepts the socket.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BouncyCastleAlpn implements TlsSocketAdapter {
    public static final EmptyAlpnHandler emptyHandler = new EmptyAlpnHandler();

    @Override
    public final boolean matchesSocket(SSLSocket sslSocket) {
        return false;
    }

    @Override
    public final boolean isSupported() {
        return BcSupport.available;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // The cast is unconditional, so a socket that isn't a BCSSLSocket throws
        // ClassCastException.
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        // A null or empty protocol both mean nothing was negotiated, and both are reported as
        // null.
        if (applicationProtocol == null || applicationProtocol.equals("")) {
            return null;
        }
        return applicationProtocol;
    }

    @Override
    public final void configureTlsSocket(SSLSocket socket, String hostname, List alpnProtocols) {
        // A null protocol list throws NullPointerException here, before the socket is examined.
        alpnProtocols.getClass();

        if (matchesSocket(socket)) {
            BCSSLSocket bcSSLSocket = (BCSSLSocket) socket;
            BCSSLParameters parameters = bcSSLSocket.getParameters();
            // DataResult.alpnNames turns the protocol list into names, which are copied into the
            // array form the parameters need.
            String[] protocols = (String[]) DataResult.alpnNames(alpnProtocols).toArray(new String[0]);
            parameters.setApplicationProtocols(protocols);
            bcSSLSocket.setParameters(parameters);
        }
    }
}
