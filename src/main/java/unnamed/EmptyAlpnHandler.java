/*
 * Marks the adapter factory of a TLS provider that needs no extra setup.
 */
package unnamed;

public final class EmptyAlpnHandler {
}
