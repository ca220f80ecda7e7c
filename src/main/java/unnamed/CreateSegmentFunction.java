/*
 * Provides a shared two-argument function that builds a ChannelSegment from a numeric id and an
 * existing segment.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends FunctionReference implements Operation {
    public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, ChannelSegmentKt.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public CreateSegmentFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long jLongValue = ((Number) obj).longValue();
        ChannelSegment channelSegment = (ChannelSegment) obj2;
        ChannelSegment channelSegment2 = ChannelSegmentKt.EMPTY_SEGMENT;
        // The id is read as a long from any Number. If the given segment's next is null,
        // requireNonNull throws NullPointerException before the new segment is built.
        return new ChannelSegment(jLongValue, channelSegment, Objects.requireNonNull(channelSegment.next), 0);
    }
}
