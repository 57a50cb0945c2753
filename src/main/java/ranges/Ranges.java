/*
 * Only the upper bound is checked: a toIndex equal to size passes, and size plus one throws.
 */
package ranges;

public final class Ranges {
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
