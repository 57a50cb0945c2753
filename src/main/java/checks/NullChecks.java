/*
 * Three null checks that differ only in their message: one names a parameter, one uses a free
 * expression, and one, through Objects.requireNonNull, has no message.
 */
package checks;

import java.util.Objects;

/**
 * Each check throws NullPointerException, naming the value where a name is given, when it is null.
 */
public final class NullChecks {
    public static void checkParameter(String name, Object value) {
        if (value == null) {
            // For example, checkParameter("uri", null) throws with the message "Parameter uri is
            // null".
            throw new NullPointerException("Parameter " + name + " is null");
        }
    }

    public static void checkResult(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " is null");
        }
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
