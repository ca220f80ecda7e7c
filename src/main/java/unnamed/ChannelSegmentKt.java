/*
 * Shared channel segment values: the empty segment that starts every list.
 */
package unnamed;

public final class ChannelSegmentKt {
    public static final ChannelSegment EMPTY_SEGMENT = new ChannelSegment(-1L, null, null, 0);

    private ChannelSegmentKt() {
    }
}
