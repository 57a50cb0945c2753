/*
 * groups starts out null. MatchGroups wraps this object and reads group text from the same
 * matcher, so the matcher must stay on this match for as long as groups are read.
 */
package common;

import java.util.regex.Matcher;

import text.MatchGroups;

/** A successful match of a text, with its groups made on demand. */
public final class MatchInfo {
    public final Matcher matcher;
    public final String text;
    public MatchGroups groups;

    public MatchInfo(Matcher matcher, String text) {
        this.matcher = matcher;
        this.text = text;
    }
}
