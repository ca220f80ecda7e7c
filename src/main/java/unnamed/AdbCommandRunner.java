/*
 * Adapts a two-argument call, an Integer and a String, into a submission of an AdbCommand on the
 * bound service.
 */
package unnamed;

import com.vellalor.bm_control.BMAdbService;

public final class AdbCommandRunner implements Operation {
    public final BMAdbService service;
    public final int requestCode;

    public AdbCommandRunner(BMAdbService service, int requestCode) {
        this.service = service;
        this.requestCode = requestCode;
    }

    @Override // unnamed.Operation
    public final Object invoke(Object obj, Object obj2) {
        int intValue = (Integer) obj;
        String str = (String) obj2;
        str.getClass();
        BMAdbService service = this.service;
        service.submit(new AdbCommand(service, this.requestCode, intValue, str));
        return UnitValue.INSTANCE;
    }
}
