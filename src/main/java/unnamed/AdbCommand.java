/*
 * A tunnel event for the service's executor, dropped when its session is no longer current.
 * Code 0: the tunnel opened (text is the channel's label). Code 1: a JSON control text from the
 * computer; it confirms the host, and its optional "state", "detail" and "address" replace the
 * status shown (without "state" the computer counts as connected).
 */
package unnamed;

import android.os.SystemClock;

import com.vellalor.bm_control.BMAdbService;

import org.json.JSONObject;

public final class AdbCommand implements Runnable {
    public final BMAdbService service;
    public final int sessionId;
    public final int code;
    public final String text;

    public AdbCommand(BMAdbService service, int sessionId, int code, String text) {
        this.service = service;
        this.sessionId = sessionId;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        BMAdbService service = this.service;
        if (service.sessionId != this.sessionId || !service.sharingEnabled) {
            return;
        }
        if (this.code == 0) {
            service.connectedSince = SystemClock.elapsedRealtime();
            service.reconnectAttempts = 0;
            service.logEvent("tunnel.open " + this.text);
            service.updateStatus("connected", "\u7535\u8111\u5df2\u8fde\u63a5\uff0c\u6b63\u5728\u5171\u4eab ADB\u3002");
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(this.text);
        } catch (Exception e) {
            service.logEvent("host.invalid");
            return;
        }
        service.connectedSince = SystemClock.elapsedRealtime();
        String address = message.optString("address", null);
        if (address != null) {
            service.sharingLabel = address;
        }
        String state = message.optString("state", "connected");
        String detail = message.optString("detail", "connected".equals(state)
                ? "\u7535\u8111\u5df2\u8fde\u63a5\uff0c\u6b63\u5728\u5171\u4eab ADB\u3002" : "");
        if (!state.equals(service.statusState) || !detail.equals(service.statusText)) {
            service.updateStatus(state, detail);
        }
    }
}
