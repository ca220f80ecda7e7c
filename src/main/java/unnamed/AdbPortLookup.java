/*
 * Gives the tunnel the phone's local ADB port for a stream kind: the configured adbPorts entry, or
 * 0 for a kind without one, which the tunnel refuses with a reset.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

public final class AdbPortLookup {
    public final BMAdbService service;

    public AdbPortLookup(BMAdbService service) {
        this.service = service;
    }

    public Object get(int kind) {
        int[] ports = this.service.adbPorts;
        return Integer.valueOf(kind >= 0 && kind < ports.length ? ports[kind] : 0);
    }
}
