/*
 * A thin entry point: a null closeable is ignored, and a given cause receives any close failure.
 */
package streams;

import java.io.Closeable;
import java.io.IOException;

public final class Closing {
    /** Closes the closeable as Closeables.close does. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        Closeables.close(closeable, cause);
    }
}
