/*
 * Opens the loopback TCP connection to the phone's ADB daemon for one tunnel stream. The port and
 * transport in use are recorded in the service's adbTarget; a failure is recorded as the
 * service's targetError and rethrown.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class StreamFactory {
    public final BMAdbService service;

    public StreamFactory(BMAdbService service) {
        this.service = service;
    }

    public Socket open(int port, int kind) throws IOException {
        Socket socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5000);
        } catch (IOException e) {
            ContextUtils.closeQuietly(socket);
            this.service.targetError = "connect " + port + ": " + e.getMessage();
            this.service.logEvent("target.error kind=" + kind + " port=" + port);
            throw e;
        }
        this.service.adbTarget = new BMAdbService.AdbTarget(port, 0);
        this.service.targetError = "";
        return socket;
    }
}
