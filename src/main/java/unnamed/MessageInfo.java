/*
 * Marks the generated description of a message type.
 */
package unnamed;

public interface MessageInfo extends MessageSchemaInfo {
}
