/*
 * Presents a regex match's groups as a read-only list that reads the Matcher on every call.
 */
package unnamed;

import java.util.AbstractList;

/** The texts of a match's groups, group 0 first; a group that took no part reads as "". */
public final class MatchGroupList extends AbstractList<String> {
    public final RegexMatchResult result;

    public MatchGroupList(RegexMatchResult result) {
        this.result = result;
    }

    @Override
    public final int size() {
        // groupCount leaves out group 0, so a pattern with two groups gives size 3.
        return this.result.matcher.groupCount() + 1;
    }

    @Override
    public final String get(int index) {
        String group = this.result.matcher.group(index);
        return group != null ? group : "";
    }
}
