/*
 * A value identified by an index.
 */
package unnamed;

public class IndexBase {
    public IndexBase(int index) {
    }
}
