/*
 * An untyped one-argument function; BarStyle's dark-mode detector is one, applied to Resources.
 */
package functions;

public interface SingleArgFunction {
    Object apply(Object argument);
}
