/*
 * The pairing controller's binding to BMAdbService. On connect the service's Messenger is kept
 * and told the current foreground state; when the service goes away every waiting request is
 * failed; a dead binding is dropped and requested again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public final class AdbServiceConnection implements ServiceConnection {
    public final PairingController controller;

    public AdbServiceConnection(PairingController controller) {
        this.controller = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        PairingController controller = this.controller;
        if (controller.closed || binder == null) {
            return;
        }
        controller.messenger = new Messenger(binder);
        controller.setForeground(controller.foreground);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.controller.messenger = null;
        this.controller.failAllPending();
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        PairingController controller = this.controller;
        controller.messenger = null;
        controller.failAllPending();
        if (controller.bindRequested) {
            controller.bindRequested = false;
            try {
                controller.activity.unbindService(this);
            } catch (IllegalArgumentException notBound) {
                // Already gone.
            }
        }
        controller.bindAdbService();
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        this.controller.messenger = null;
    }
}
