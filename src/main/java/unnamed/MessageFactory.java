/*
 * Supplies the description of message types; an implementation overrides getFactory or
 * messageInfoFor, and the other one delegates to it.
 */
package unnamed;

public interface MessageFactory {
    boolean isSupported(Class type);

    default MessageSchemaInfo getFactory(Class type) {
        return messageInfoFor(type);
    }

    default MessageInfo messageInfoFor(Class type) {
        return (MessageInfo) getFactory(type);
    }
}
