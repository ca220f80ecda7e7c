/*
 * Stand-in for Flutter's MethodChannel.Result (io.flutter.plugin.common): the reply to one method
 * call, answered exactly once with a value, an error, or "not implemented".
 */
package unnamed;

public interface ResultCallback {

    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
