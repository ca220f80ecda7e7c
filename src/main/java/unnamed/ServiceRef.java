/*
 * The pairing controller's handle, published through the static BMAdbPairingService.controller so
 * the pairing service can reach the controller that asked for a session (kind 4: bridge is a
 * PairingController). isCurrent tells whether a token is the one the controller has open;
 * finish reports that the session of that token has ended.
 */
package unnamed;

import java.util.Objects;

public final class ServiceRef {
    public final Object bridge;

    public ServiceRef(int kind, Object bridge) {
        this.bridge = bridge;
    }

    // False once the controller is closed or the token was cancelled, finished or replaced.
    public final boolean isCurrent(String token) {
        PairingController controller = (PairingController) this.bridge;
        return !controller.closed && token != null && Objects.equals(controller.pairingToken, token);
    }

    /**
     * Closes the controller's side of the session: the token is released so a new pairingBegin is
     * accepted, and a begin still waiting for its notification is answered with the message (or
     * "cancelled" when the session ended without one). Stale tokens change nothing.
     */
    public final void finish(String token, String message) {
        if (!isCurrent(token)) {
            return;
        }
        PairingController controller = (PairingController) this.bridge;
        controller.pairingToken = null;
        controller.completePairing(message != null ? message : "\u914d\u5bf9\u5df2\u53d6\u6d88\u3002");
    }
}
