/*
 * One more look, 100 ms later, for the pairing notification of a begin that is still waiting.
 */
package unnamed;

public final class PairingNotificationCheck implements Runnable {
    public final PairingController controller;
    public final String token;
    public final long deadlineMs;

    public PairingNotificationCheck(PairingController controller, String token, long deadlineMs) {
        this.controller = controller;
        this.token = token;
        this.deadlineMs = deadlineMs;
    }

    @Override
    public final void run() {
        this.controller.waitForNotification(this.token, this.deadlineMs);
    }
}
