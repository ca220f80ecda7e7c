/*
 * Sends message-factory lookup to an ordered array of factories: the first one whose isSupported
 * accepts the type handles it, and isSupported is true if any member accepts it.
 */
package unnamed;

public final class MessageFactoryComposite implements MessageFactory {
    public MessageFactory[] factories;

    @Override
    public final MessageSchemaInfo getFactory(Class type) {
        for (MessageFactory factory : this.factories) {
            if (factory.isSupported(type)) {
                return factory.getFactory(type);
            }
        }
        // No member accepted the type, so this fails with the class name instead of returning
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("No factory is available for message type: ");
        sb.append(type.getName());
        throw new UnsupportedOperationException(sb.toString());
    }

    @Override
    public final boolean isSupported(Class type) {
        for (MessageFactory factory : this.factories) {
            if (factory.isSupported(type)) {
                return true;
            }
        }
        return false;
    }
}
