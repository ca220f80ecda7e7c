/*
 * Takes a string result and posts an UploadTaskRunnable, built from the pairing service, the
 * pairing session and that result, onto the service's handler, so the follow-up runs on that
 * handler's thread; it then returns UnitValue.INSTANCE.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbPairingService;

public final class PairingResultCallback implements ResultListener {
    public final BMAdbPairingService service;
    public final PairingSession session;

    public PairingResultCallback(BMAdbPairingService service, PairingSession session) {
        this.service = service;
        this.session = session;
    }

    @Override
    public final Object invoke(Object value) {
        String result = (String) value;
        BMAdbPairingService service = this.service;
        service.handler.post(new UploadTaskRunnable(service, this.session, result, 0));
        return UnitValue.INSTANCE;
    }
}
