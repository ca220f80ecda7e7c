/*
 * Reads a response's Content-Length header.
 */
package unnamed;

public final class ContentLengthUtil {
    private ContentLengthUtil() {
    }

    /** The Content-Length value, or -1 when it is absent or not a number. */
    public static long headerContentLength(HttpResponse response) {
        String value = HttpResponse.header(response, "Content-Length");
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
