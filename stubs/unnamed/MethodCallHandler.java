/*
 * Stand-in for Flutter's MethodChannel.MethodCallHandler: receives the calls Dart makes on one
 * channel, on the platform (main) thread.
 */
package unnamed;

public interface MethodCallHandler {

    void onMethodCall(MethodCall call, ResultCallback result);
}
