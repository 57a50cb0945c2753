/*
 * The two constructors choose the path. The public one keeps the view for the input method path.
 * The package one wraps a platform controller supplied by InsetsControllers. Impl holds one of the
 * two, and hideKeyboard picks the controller whenever it is present.
 */
package viewsupport;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

/**
 * Controls the keyboard of a window: through the platform's WindowInsetsController from API 30,
 * below it through the InputMethodManager and the view's window token.
 */
public final class InsetsController {
    public final Impl impl;

    public InsetsController(Window window, View view) {
        this.impl = new Impl(null, view);
    }

    InsetsController(WindowInsetsController controller) {
        this.impl = new Impl(controller, null);
    }

    public static final class Impl {
        private final WindowInsetsController controller;
        private final View view;

        Impl(WindowInsetsController controller, View view) {
            this.controller = controller;
            this.view = view;
        }

        public void hideKeyboard() {
            // The platform controller hides the ime inset type directly and returns.
            if (controller != null) {
                controller.hide(WindowInsets.Type.ime());
                return;
            }
            // The view's window token names the window whose keyboard is hidden; with no manager,
            // nothing happens.
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
