/*
 * A singleton: the private constructor leaves INSTANCE as the only object.
 */
package values;

/** The one value of a function that returns nothing. */
public final class EmptyResult {
    public static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {
    }
}
