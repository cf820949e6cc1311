/*
 * A stateless Function1 that moves a match sequence forward by asking the current RegexMatchResult
 * for its next match.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Gives the item after a given one in a generated sequence: the next regex match, or null. */
public final class NextMatchFunction implements Function1 {
    /**
     * One shared instance is enough because invoke keeps no state.
     */
    public static final NextMatchFunction INSTANCE = new NextMatchFunction();

    @Override
    public final Object invoke(Object item) {
        return ((RegexMatchResult) item).nextMatch();
    }
}
