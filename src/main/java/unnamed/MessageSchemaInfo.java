/*
 * Marks the schema description of a message type.
 */
package unnamed;

public interface MessageSchemaInfo {
}
