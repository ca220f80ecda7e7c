/*
 * A segment of a channel's buffer in a linked list of segments, numbered by id.
 */
package unnamed;

public class ChannelSegment {
    public final long id;
    public ChannelSegment prev;
    public ChannelSegment next;
    public final int pointers;

    public ChannelSegment(long id, ChannelSegment prev, ChannelSegment next, int pointers) {
        this.id = id;
        this.prev = prev;
        this.next = next;
        this.pointers = pointers;
    }
}
