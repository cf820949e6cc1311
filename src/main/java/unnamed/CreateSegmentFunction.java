/*
 * Wraps segment creation as a two-argument function object. invoke unboxes the first argument to a
 * long id, casts the second to the previous ChannelSegment, and builds a new segment that reuses
 * that segment's channel. CREATE_SEGMENT is the shared instance.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class CreateSegmentFunction extends FunctionReferenceBase implements Function2 {
    public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, ChannelSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object idArg, Object prevArg) {
        long id = ((Number) idArg).longValue();
        ChannelSegment prev = (ChannelSegment) prevArg;
        // requireNonNull throws NullPointerException if the previous segment has no channel, so
        // the new segment never gets a null channel.
        return new ChannelSegment(id, prev, Objects.requireNonNull(prev.channel), 0);
    }
}
