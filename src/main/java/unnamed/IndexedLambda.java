/*
 * Small function objects selected by kind: kind 4 is a file-walk filter that keeps regular
 * files only (directories fail the test).
 */
package unnamed;

import java.io.File;

public final class IndexedLambda implements UnaryFunction {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 4:
                return Boolean.valueOf(((File) value).isFile());
            default:
                return UnitValue.INSTANCE;
        }
    }
}
