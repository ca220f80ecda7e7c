/*
 * A generated message that answers its generated methods by number (3 is its MessageInfo).
 */
package unnamed;

public abstract class ExtendableMessage extends LiteMessage {
    /** A new instance of the type with no fields set. */
    public static ExtendableMessage getDefaultInstance(Class<? extends ExtendableMessage> type) throws ReflectiveOperationException {
        return type.getDeclaredConstructor().newInstance();
    }

    public abstract Object dynamicMethod(int method);
}
