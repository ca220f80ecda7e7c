/*
 * One HTTP exchange's codec: writes the request head, reads response heads and opens the response
 * body source with the framing the headers give. ClipboardHistory's four-argument constructor
 * builds the HTTP/1.1 form.
 */
package unnamed;

public interface RequestCodec {
    PooledConnection connection();

    void writeRequestLine(ClientRequest request);

    void flush();

    void finish();

    /** Returns null when expectContinue is set and the server answered 100 Continue. */
    ResponseBuilder readResponseHeaders(boolean expectContinue);

    /** 0 for bodiless responses, -1 when unknown (chunked or read to close). */
    long contentLength(HttpResponse response);

    BodySource openResponseBody(HttpResponse response);

    void cancel();
}
