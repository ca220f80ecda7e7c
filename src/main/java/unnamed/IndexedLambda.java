/*
 * Small function objects selected by kind: kind 4 is a file-walk filter that keeps regular
 * files only (directories fail the test); kind 6 formats one byte as two lowercase hex digits.
 */
package unnamed;

import java.io.File;

public final class IndexedLambda implements Callback2 {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object onFailure(Object value) {
        switch (this.kind) {
            case 4:
                return Boolean.valueOf(((File) value).isFile());
            case 6:
                int b = ((Byte) value).byteValue() & 0xff;
                return new String(new char[] {Character.forDigit(b >> 4, 16), Character.forDigit(b & 15, 16)});
            default:
                return UnitValue.INSTANCE;
        }
    }
}
