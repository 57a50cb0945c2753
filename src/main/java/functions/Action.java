/*
 * PrintWebViewClient calls it to stop a print and ignores the result.
 */
package functions;

/** A function of no arguments. */
public interface Action {
    Object call();
}
