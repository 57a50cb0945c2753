/*
 * A null-tolerant close. With no cause, a failure to close propagates to the caller. With a cause,
 * the failure is attached to the cause and not thrown, so the cause remains the primary error.
 */
package streams;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    /**
     * Closes the closeable. Where a cause is given, a failure to close is added to it as suppressed
     * instead of thrown.
     */
    public static void close(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
