package strings;

public final class StringMatching {
    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
