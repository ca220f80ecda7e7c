/*
 * A value identified by an index.
 */
package unnamed;

public class IndexBase {
    public final int index;

    public IndexBase(int index) {
        this.index = index;
    }
}
