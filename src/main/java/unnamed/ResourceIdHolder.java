/*
 * Resource id constants.
 */
package unnamed;

/**
 * Holds the int constant sentinel, equal to 0, behind a private constructor.
 */
public final class ResourceIdHolder {
    public static final int sentinel = 0;

    private ResourceIdHolder() {
    }
}
