/*
 * Two parallel arrays of the same length, values and handlers, both sized by the constructor and
 * starting with all slots null.
 */
package unnamed;

public final class SlotTable {

    public final Object[] values;

    public final ThreadContextElement[] handlers;

    public SlotTable(int size, CoroutineContext context) {
        Object[] values = new Object[size];
        this.values = values;
        this.handlers = new ThreadContextElement[size];
    }
}
