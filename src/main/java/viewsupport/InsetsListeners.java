package viewsupport;

import android.view.View;

public final class InsetsListeners {
    public static void setListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
