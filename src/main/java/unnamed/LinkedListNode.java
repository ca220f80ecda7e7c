/*
 * Node of a lock-free doubly linked list whose next and prev links are volatile fields changed
 * only through atomic field updaters. A next link holding the CLOSED marker reads as null, and
 * removeFromList treats that as having nothing after it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LinkedListNode {
  /**
   * The updaters find their fields by name string, so renaming either field makes class
   * initialisation fail.
   */
  public static final AtomicReferenceFieldUpdater NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_next$volatile");
  public static final AtomicReferenceFieldUpdater PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_prev$volatile");
  private volatile Object _next$volatile;
  private volatile Object _prev$volatile;

  public LinkedListNode(LinkedListNode node) {
    this._prev$volatile = node;
  }

  public final void clearPrev() {
    PREV_UPDATER.set(this, null);
  }

  public final LinkedListNode getNext() {
    Object obj = NEXT_UPDATER.get(this);
    if (obj == CoroutineSingletons.CLOSED) {
      return null;
    }
    return (LinkedListNode) obj;
  }

  public abstract boolean isRemoved();

  // Links the nearest live neighbours around this node, retrying while they are removed concurrently.
  public final void removeFromList() {
    // With no next node, or a closed one, there is nothing to splice around.
    if (getNext() == null) {
      return;
    }
    retry:
    while (true) {
      LinkedListNode prev = (LinkedListNode) PREV_UPDATER.get(this);
      // Walks back past removed predecessors; prev becomes null if it runs off the start.
      while (prev != null && prev.isRemoved()) {
        prev = (LinkedListNode) PREV_UPDATER.get(prev);
      }
      LinkedListNode next = getNext();
      next.getClass();
      // Skips removed successors but stops at the last node, because getNext returns null there.
      while (next.isRemoved()) {
        LinkedListNode after = next.getNext();
        if (after == null) {
          break;
        }
        next = after;
      }
      while (true) {
        Object current = PREV_UPDATER.get(next);
        // A next node with a null prev keeps it null rather than receiving prev.
        LinkedListNode newPrev = current == null ? null : prev;
        do {
          if (PREV_UPDATER.compareAndSet(next, current, newPrev)) {
            if (prev != null) {
              NEXT_UPDATER.set(prev, next);
            }
            // If either neighbour was removed while the links were being set, they may point at a
            // dead node, so the whole search starts over.
            if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved()) {
              continue retry;
            }
            return;
          }
        } while (PREV_UPDATER.get(next) == current);
      }
    }
  }
}
