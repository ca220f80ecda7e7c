/*
 * A response head as the codec read it: protocol, status code, reason phrase and headers.
 */
package unnamed;

public final class ResponseBuilder {
    public HttpProtocol protocol;
    public int code = -1;
    public String message;
    public HeaderList headers;
}
