/*
 * Exposes Base64Factory.DEFAULT_KEY as a constant available to every implementer.
 */
package unnamed;

public interface ChannelDefaults {
    public static final Base64Factory DEFAULT_KEY = Base64Factory.DEFAULT_KEY;
}
