/*
 * Stand-in for the reply half of Flutter's KeyEventChannel (BinaryMessenger.Reply as the channel
 * uses it): receives the framework's decoded answer to a key event, a JSON object or null.
 */
package unnamed;

public interface KeyEventReplyListener {
    void handleKeyEventReply(Object reply);
}
