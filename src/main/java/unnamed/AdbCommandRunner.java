/*
 * Adapts a two-argument call, an Integer and a String, into a submission of an AdbCommand on the
 * bound service.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

public final class AdbCommandRunner implements Operation {
    public final BMAdbService service;
    public final int sessionId;

    public AdbCommandRunner(BMAdbService service, int sessionId) {
        this.service = service;
        this.sessionId = sessionId;
    }

    @Override // unnamed.Operation
    public final Object invoke(Object codeArg, Object textArg) {
        int code = (Integer) codeArg;
        String text = (String) textArg;
        text.getClass();
        BMAdbService service = this.service;
        service.submit(new AdbCommand(service, this.sessionId, code, text));
        return UnitValue.INSTANCE;
    }
}
