/*
 * Whether sun.misc.Unsafe is there for fast array and memory access.
 */
package unnamed;

public final class BuildInfo {
    public static final boolean unsafeAvailable = hasUnsafe();
    public static final boolean memoryAccessAvailable = unsafeAvailable;

    private BuildInfo() {
    }

    private static boolean hasUnsafe() {
        try {
            Class.forName("sun.misc.Unsafe");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
