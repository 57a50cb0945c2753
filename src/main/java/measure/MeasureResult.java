package measure;

/** The measure of one widget of a chain. */
public final class MeasureResult {
}
