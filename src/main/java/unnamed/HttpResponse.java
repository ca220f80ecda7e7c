/*
 * An HTTP response: the request it answers (null when the JDK client made it), status code,
 * headers by name, and the body, null when there is none. Closing the response closes
 * the body.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class HttpResponse implements Closeable {
    public final ClientRequest request;
    public final int code;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;

    public HttpResponse(ClientRequest request, int code, Map<String, List<String>> headers, ResponseBody body) {
        this.request = request;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /**
     * The last value of the named header, matched without regard to case, or null.
     */
    public static String header(HttpResponse response, String name) {
        String value = null;
        for (Map.Entry<String, List<String>> entry : response.headers.entrySet()) {
            List<String> values = entry.getValue();
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && values != null && !values.isEmpty()) {
                value = values.get(values.size() - 1);
            }
        }
        return value;
    }

    @Override
    public void close() throws IOException {
        if (this.body != null) {
            this.body.close();
        }
    }
}
