/*
 * Marks tint state built from a Delegate rather than the default id groups.
 */
package unnamed;

public final class DefaultState {
    public static final DefaultState INSTANCE = new DefaultState();

    private DefaultState() {
    }
}
