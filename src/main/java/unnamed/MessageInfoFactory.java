/*
 * Message-info factory whose behaviour depends on kind. Kind 0, used by the shared INSTANCE,
 * supports only ExtendableMessage subclasses and reads their info from the default instance. Any
 * other kind reports nothing as supported and throws if asked for info.
 */
package unnamed;

public final class MessageInfoFactory implements MessageFactory {
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory(0);
    public final int kind;

    public MessageInfoFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final MessageInfo messageInfoFor(Class cls) {
        switch (this.kind) {
            case 0:
                MessageInfo messageInfo = null;
                if (ExtendableMessage.class.isAssignableFrom(cls)) {
                    try {
                        // dynamicMethod(3) on the default instance supplies the MessageInfo; any
                        // failure is rethrown with the class name attached.
                        return (MessageInfo) ExtendableMessage.getDefaultInstance(cls.asSubclass(ExtendableMessage.class)).dynamicMethod(3);
                    } catch (Exception e) {
                        throw new RuntimeException("Unable to get message info for " + cls.getName(), e);
                    }
                }
                // Unsupported classes are logged and get null, so callers need isSupported before
                // relying on the result.
                Logger2.info("Unsupported message type: " + cls.getName());
                return messageInfo;
            default:
                // Other kinds return false from isSupported, so a caller that checks first never
                // reaches this line.
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override
    public final boolean isSupported(Class cls) {
        switch (this.kind) {
            case 0:
                return ExtendableMessage.class.isAssignableFrom(cls);
            default:
                return false;
        }
    }
}
