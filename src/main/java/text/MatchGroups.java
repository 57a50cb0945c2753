/*
 * Reads from the matcher on every call. An index beyond the group count throws
 * IndexOutOfBoundsException.
 */
package text;

import common.MatchInfo;

/** The groups of a match. */
public final class MatchGroups {
    public final MatchInfo match;

    public MatchGroups(MatchInfo match) {
        this.match = match;
    }

    /** The text of group i, null when it took part in no match. */
    public String get(int i) {
        return match.matcher.group(i);
    }
}
