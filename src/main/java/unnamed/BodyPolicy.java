/*
 * Whether a response carries a body: HEAD answers, 1xx, 204 and 304 have none unless their headers
 * announce one.
 */
package unnamed;

public final class BodyPolicy {
    private BodyPolicy() {
    }

    public static boolean hasBody(HttpResponse response) {
        ClientRequest request = response.request;
        if (request != null && "HEAD".equals(request.method)) {
            return false;
        }
        int code = response.code;
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        return ContentLengthUtil.headerContentLength(response) != -1L
                || "chunked".equalsIgnoreCase(HttpResponse.header(response, "Transfer-Encoding"));
    }
}
