/*
 * A parsed HTTP status line: first is the HttpProtocol, second the reason phrase and number the
 * status code.
 */
package unnamed;

public final class StatusLine {
    public final Object first;
    public final Object second;
    public final int number;

    public StatusLine(HttpProtocol protocol, int code, String message) {
        this.first = protocol;
        this.second = message;
        this.number = code;
    }
}
