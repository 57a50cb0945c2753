package helpers;

public final class Strings {
    /** The builder's text with a and b appended. */
    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
