/*
 * The receiver of a callable reference that is bound to no object.
 */
package unnamed;

public final class NoReceiver {
    public static final NoReceiver INSTANCE = new NoReceiver();

    private NoReceiver() {
    }
}
