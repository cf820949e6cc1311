/*
 * Holds one regex match over its input and lazily builds its group list. It finds the following
 * match with a fresh matcher from the same pattern.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class RegexMatchResult {
    public MatchGroupList groupCache;
    public final CharSequence input;
    public final Matcher matcher;

    public RegexMatchResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public final List<String> getGroups() {
        if (this.groupCache == null) {
            this.groupCache = new MatchGroupList(this);
        }
        return this.groupCache;
    }

    public final RegexMatchResult nextMatch() {
        Matcher matcher = this.matcher;
        // After an empty match the search moves one character forward, which stops the same empty
        // match from being found again; for a* on "bb", the match 0..0 leads to a search from
        // index 1.
        int end = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        CharSequence input = this.input;
        // When the next start is past the end of the input, there is no further match and null is
        // returned.
        if (end <= input.length()) {
            Matcher nextMatcher = matcher.pattern().matcher(input);
            if (nextMatcher.find(end)) {
                return new RegexMatchResult(nextMatcher, input);
            }
            return null;
        }
        return null;
    }
}
