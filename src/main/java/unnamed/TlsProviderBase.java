/*
 * Empty abstract base that extends TraceLog without adding members.
 */
package unnamed;

public abstract class TlsProviderBase extends TraceLog {
}
