/*
 * One request/response exchange of a connection, told when its bodies are done.
 */
package unnamed;

import java.io.IOException;

public interface StreamExchange {
    void complete(boolean requestDone, boolean responseDone, IOException failure);
}
