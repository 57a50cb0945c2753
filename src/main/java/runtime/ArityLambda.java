/*
 * Subclasses pass their argument count, which is fixed at construction.
 */
package runtime;

/** Base of a function object that takes a fixed number of arguments. */
public abstract class ArityLambda {
    public final int arity;

    public ArityLambda(int arity) {
        this.arity = arity;
    }
}
