/*
 * The pairing service's companion object (BMAdbPairingService.Companion); its operation, ending a
 * session by token, is ContextUtils.cancelPairing.
 */
package unnamed;

public final class PairingServiceCompanion {
}
