/*
 * Whether the Bouncy Castle JSSE provider is on the class path.
 */
package unnamed;

public final class BcSupport {
    public static final boolean available = isAvailable();

    private BcSupport() {
    }

    private static boolean isAvailable() {
        try {
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, BcSupport.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
