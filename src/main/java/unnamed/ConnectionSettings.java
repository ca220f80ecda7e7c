/*
 * The settings a peer sent for a multiplexed connection.
 */
package unnamed;

public final class ConnectionSettings {
}
