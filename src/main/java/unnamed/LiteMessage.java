/*
 * A generated message: holds the fields its parser did not know.
 */
package unnamed;

public class LiteMessage {
    public UnknownFieldStore unknownFields = UnknownFieldStore.EMPTY;
}
