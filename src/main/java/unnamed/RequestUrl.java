/*
 * An http or https URL as a request targets it: the encoded path and query for the request line,
 * and a redacted form (scheme, host and port only) for error messages.
 */
package unnamed;

import java.net.URI;

public final class RequestUrl {
    public final boolean isHttps;
    public final String url;
    private final URI uri;

    public RequestUrl(String url) {
        URI parsed = URI.create(url);
        String scheme = parsed.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || parsed.getHost() == null) {
            throw new IllegalArgumentException("Expected an http or https URL: " + url);
        }
        this.uri = parsed;
        this.url = url;
        this.isHttps = "https".equalsIgnoreCase(scheme);
    }

    /** The encoded path, "/" when empty. */
    public String path() {
        String path = uri.getRawPath();
        return path == null || path.isEmpty() ? "/" : path;
    }

    /** The encoded query, or null when the URL has none. */
    public String query() {
        return uri.getRawQuery();
    }

    /** The URL without user info, path or query, e.g. "https://example.com/...". */
    public String redact() {
        String port = uri.getPort() == -1 ? "" : ":" + uri.getPort();
        return uri.getScheme().toLowerCase() + "://" + uri.getHost() + port + "/...";
    }

    @Override
    public String toString() {
        return url;
    }
}
