/*
 * Small function objects selected by kind: kind 0 is the discovery callback that ignores
 * updates; kind 5 formats one byte as two lowercase hex digits.
 */
package unnamed;

import java.util.Map;

public final class MappingFunction implements UnaryFunction, DiscoveryCallback {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 5:
                int b = ((Byte) value).byteValue() & 0xff;
                return new String(new char[] {Character.forDigit(b >> 4, 16), Character.forDigit(b & 15, 16)});
            default:
                return UnitValue.INSTANCE;
        }
    }

    @Override
    public final void onServicesChanged(Map services) {
    }
}
