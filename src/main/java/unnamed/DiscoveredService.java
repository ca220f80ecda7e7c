/*
 * Immutable record of a discovered network service, holding an id, its NsdServiceInfo and a
 * pairing flag, with value equality over all three fields.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

public final class DiscoveredService {

    public final String id;

    public final NsdServiceInfo info;

    public final boolean pairing;

    public DiscoveredService(String id, NsdServiceInfo info, boolean pairing) {
        this.id = id;
        this.info = info;
        this.pairing = pairing;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DiscoveredService) {
                DiscoveredService discoveredService = (DiscoveredService) obj;
                // id and info must be non-null, because equals and hashCode call methods on them
                // directly.
                if (this.id.equals(discoveredService.id) && this.info.equals(discoveredService.info) && this.pairing == discoveredService.pairing) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the hashes as 31 * (31 * id + info) + pairing, over the same three fields that
        // equals compares, so equal objects hash alike.
        return Boolean.hashCode(this.pairing) + 31 * (this.info.hashCode() + 31 * this.id.hashCode());
    }

    @Override
    public final String toString() {
        return "Found(id=" + this.id + ", info=" + this.info + ", pairing=" + this.pairing + ")";
    }

}
