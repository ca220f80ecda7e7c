/*
 * Eight seconds after a status or deactivate message went to the ADB service: if the service has
 * not answered request id by then, the request is taken out of pendingResults and failed.
 */
package unnamed;

public final class PendingTimeoutTask implements Runnable {
    public final PairingController controller;
    public final int requestId;

    public PendingTimeoutTask(PairingController controller, int requestId, int kind) {
        this.controller = controller;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        ResultCallback result = (ResultCallback) this.controller.pendingResults.remove(Integer.valueOf(this.requestId));
        if (result != null) {
            result.error("adb_service", "ADB \u670d\u52a1\u6ca1\u6709\u54cd\u5e94\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002", null);
        }
    }
}
