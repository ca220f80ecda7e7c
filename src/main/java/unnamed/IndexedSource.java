/*
 * A collection read by position: count elements, each with a value and an associated other value.
 */
package unnamed;

public abstract class IndexedSource {
    public int count;

    public abstract Object get(int index);

    public abstract Object getOther(int index);

    public abstract void remove(int index);
}
