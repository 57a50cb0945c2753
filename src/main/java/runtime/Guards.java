/*
 * Delegates to NullChecks.checkResult, so the message is the name followed by " is null".
 */
package runtime;

import checks.NullChecks;

public final class Guards {
    /** Throws NullPointerException naming the value when it is null. */
    public static void checkNotNull(String name, Object value) {
        NullChecks.checkResult(name, value);
    }
}
