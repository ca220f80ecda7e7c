/*
 * Receives window layout information.
 */
package unnamed;

public interface LayoutCallback {
    void accept(Object layoutInfo);
}
