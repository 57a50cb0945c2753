/*
 * Wraps one WindowInsets object and answers visibility according to the API level.
 */
package viewsupport;

import android.os.Build;
import android.view.WindowInsets;

/**
 * A view's root window insets; impl answers which kinds of inset are visible.
 */
public final class WindowInsetsState {
    public final Impl impl;

    public WindowInsetsState(WindowInsets insets) {
        this.impl = new Impl(insets);
    }

    public static final class Impl {
        private final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /**
         * From API 30 the platform answers. Below it only the keyboard (8) is told apart: it counts as
         * shown when the bottom system-window inset exceeds the stable one.
         */
        public boolean isVisible(int typeMask) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return insets.isVisible(typeMask);
            }
            // Example: a bottom system-window inset of 900 against a stable inset of 48 counts as
            // shown, while 48 against 48 counts as hidden. Any mask without bit 8 gives false.
            return (typeMask & 8) != 0 && insets.getSystemWindowInsetBottom() > insets.getStableInsetBottom();
        }
    }
}
