package viewsupport;

import android.view.View;

public final class InsetsRequests {
    /** Asks for the current insets to be dispatched again. */
    public static void request(View view) {
        view.requestApplyInsets();
    }
}
