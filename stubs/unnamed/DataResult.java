/*
 * Stand-in for Flutter's BinaryMessenger.TaskQueue (an opaque handle returned by
 * makeBackgroundTaskQueue), also holding the ALPN helper the TLS adapters call: the protocol names
 * to offer, HTTP/1.0 left out since ALPN does not name it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface DataResult {

    static List<String> alpnNames(List<?> protocols) {
        List<String> names = new ArrayList<>();
        for (Object protocol : protocols) {
            String name = String.valueOf(protocol);
            if (!name.equals("http/1.0")) {
                names.add(name);
            }
        }
        return names;
    }
}
