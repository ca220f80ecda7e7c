/*
 * An HTTP request as the exchange codec writes it: method, target URL (a RequestUrl) and headers
 * (a HeaderList).
 */
package unnamed;

public final class ClientRequest {
    public final Object method;
    public final Object url;
    public final Object headers;

    public ClientRequest(String method, RequestUrl url, HeaderList headers) {
        this.method = method;
        this.url = url;
        this.headers = headers;
    }
}
