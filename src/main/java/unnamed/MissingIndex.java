/*
 * IndexBase subclass with one shared INVALID instance whose id is -1.
 */
package unnamed;

public final class MissingIndex extends IndexBase {

    public static final MissingIndex INVALID = new MissingIndex(-1);

    public MissingIndex(int id) {
        super(id);
    }

}
