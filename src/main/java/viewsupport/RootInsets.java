/*
 * Takes the root insets at the moment of the call. Callers such as KeyboardAwareBackCallback must
 * handle a null result.
 */
package viewsupport;

import android.view.View;
import android.view.WindowInsets;

public final class RootInsets {
    /** The view's root window insets, null when it has none (not attached). */
    public static WindowInsetsState get(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsState(insets);
    }
}
