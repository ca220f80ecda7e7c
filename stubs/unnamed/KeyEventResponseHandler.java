/*
 * Stand-in for Flutter's KeyEventChannel.EventResponseHandler: told whether the framework handled
 * a key event, so the embedding can pass unhandled keys back to Android.
 */
package unnamed;

public interface KeyEventResponseHandler {
    void onResponse(boolean isEventHandled);
}
