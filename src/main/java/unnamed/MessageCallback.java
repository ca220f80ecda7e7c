/*
 * Handles messages for one of two targets chosen by kind. Kind 0 copies a message's Bundle into a
 * map and completes the PairingController result waiting under arg1. Any other kind packs the
 * message's what, arg1, replyTo and an optional foreground flag into a ServiceStatusTask and runs
 * it on the service.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.vellalor.bm_control.BMAdbService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MessageCallback implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                PairingController pairingController = (PairingController) this.target;
                Objects.requireNonNull(message);
                Bundle data = message.getData();
                Set keys = data.keySet();
                int capacity = MapUtils.initialCapacity(ListUtils.count(keys));
                // The capacity comes from the key count but is never below 16, and LinkedHashMap
                // keeps the Bundle's key order.
                Map map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for (Object key : keys) {
                    String name = (String) key;
                    map.put(key, message.getData().get(name));
                }
                // Removing by arg1 completes each request at most once; a reply with no pending
                // entry is dropped without error.
                ResultCallback result = (ResultCallback) pairingController.pendingResults.remove(Integer.valueOf(message.arg1));
                if (result != null) {
                    result.success(map);
                }
                break;
            default:
                BMAdbService service = (BMAdbService) this.target;
                Objects.requireNonNull(message);
                Messenger replyTo = message.replyTo;
                int what = message.what;
                int arg1 = message.arg1;
                // Only messages with what == 3 carry the foreground flag; all others pass false.
                boolean foreground = what == 3 ? message.getData().getBoolean("foreground") : false;
                service.runTask(new ServiceStatusTask(what, service, foreground, replyTo, arg1));
                break;
        }
        return true;
    }
}
