/*
 * The HTTP client an exchange codec was created for. The HTTP/1.1 codec only keeps a reference to
 * it, so it carries no settings of its own.
 */
package unnamed;

public final class ClientConfig {
}
