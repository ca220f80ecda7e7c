/*
 * Registry of resolved services keyed by "type/name", in resolution order. findPort picks the port
 * of the first service of the wanted kind.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

public final class ServiceMap {
    public final LinkedHashMap<String, NsdService> services = new LinkedHashMap<>();

    public ServiceMap(int kind) {
    }

    // Null when no service of that kind is in the list.
    public static Integer findPort(List services, boolean pairing) {
        for (Object value : services) {
            NsdService service = (NsdService) value;
            if (service.pairing == pairing) {
                return Integer.valueOf(service.port);
            }
        }
        return null;
    }
}
