/*
 * One resolved ADB service: the address and port it answered from, and whether it is the pairing
 * service (true) or the TLS connect service (false).
 */
package unnamed;

import java.net.InetAddress;

public final class NsdService {
    public final InetAddress address;
    public final int port;
    public final boolean pairing;

    public NsdService(InetAddress address, int port, boolean pairing) {
        this.address = address;
        this.port = port;
        this.pairing = pairing;
    }
}
