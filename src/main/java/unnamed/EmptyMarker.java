package unnamed;

import kotlin.jvm.functions.Function1;

/** Gives the item after a given one in a generated sequence: the next regex match, or null. */
public final class EmptyMarker implements Function1 {
    public static final EmptyMarker INSTANCE = new EmptyMarker();

    @Override
    public final Object invoke(Object item) {
        return ((RegexMatchResult) item).nextMatch();
    }
}
