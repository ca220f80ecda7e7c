/*
 * Runtime checks.
 */
package unnamed;

public final class VersionUtils {
    private VersionUtils() {
    }

    /** True on Android's runtime, which reports itself as the Dalvik VM. */
    public static boolean isAndroid() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }
}
