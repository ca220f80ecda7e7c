/*
 * Supplies TLS setup backed by the OpenJSSE security provider: a TLSv1.3 SSLContext and the
 * provider's default X.509 trust manager, both taken from the single provider instance made in the
 * constructor. The ALPN hooks do nothing, so no protocol is ever configured or reported as
 * selected. The static isSupported flag records whether the OpenJSSE class can be loaded; the
 * constructor instantiates that class directly.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.openjsse.net.ssl.OpenJSSE;

public final class OpenJsseTlsAdapter extends Alpn {
    public static final boolean isSupported;
    public final Provider provider;

    public OpenJsseTlsAdapter() {
        OpenJSSE openJSSE = new OpenJSSE();
        this.provider = openJSSE;
    }

    @Override
    public final void configureProtocols(SSLSocket socket, String name,
            List protocols) {
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // Always null, because no ALPN protocol is ever read back from the socket.
        return null;
    }

    @Override
    public final SSLContext createSslContext() throws NoSuchAlgorithmException {
        SSLContext instance = SSLContext.getInstance("TLSv1.3", this.provider);
        return instance;
    }

    @Override
    public final X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory instance = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm(), this.provider);
            // A null KeyStore makes the factory load the provider's default trust material.
            instance.init((KeyStore) null);
            TrustManager[] trustManagers = instance.getTrustManagers();
            // Only a single X509TrustManager is accepted; zero, several or another kind fall
            // through to the exception below.
            if (trustManagers.length == 1) {
                TrustManager trustManager = trustManagers[0];
                if ((trustManager instanceof X509TrustManager)) {
                    X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                    return x509TrustManager;
                }

            }
            StringBuilder sb = new StringBuilder();
            sb.append("Unexpected default trust managers: ");
            String arrays = Arrays.toString(trustManagers);
            sb.append(arrays);
            throw new IllegalStateException(sb.toString());
        } catch (Throwable thrown) {
            // Rethrows every failure unwrapped, including the IllegalStateException above and
            // checked algorithm errors.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        boolean hasOpenJsse;
        try {
            // Passing false tests for the class without running its static initializer.
            Class.forName("org.openjsse.net.ssl.OpenJSSE", false,
                    TraceLog.class.getClassLoader());
            hasOpenJsse = true;
        } catch (ClassNotFoundException e) {
            hasOpenJsse = false;
        }
        isSupported = hasOpenJsse;
    }
}
