/*
 * Receives the discovery's service map (pairPort, tlsPort, scanning) each time it changes.
 */
package unnamed;

import java.util.Map;

public interface DiscoveryCallback {
    void onServicesChanged(Map services);
}
