/*
 * A segment of a channel's buffer in a linked list of segments, numbered by id.
 */
package unnamed;

public class ChannelSegment {
    public ChannelSegment next;

    public ChannelSegment(long id, ChannelSegment prev, ChannelSegment next, int pointers) {
        this.next = next;
    }
}
