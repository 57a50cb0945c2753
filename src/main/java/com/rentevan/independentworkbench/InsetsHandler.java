/*
 * Pads the view it is attached to by the current insets. The insets are returned unconsumed, so
 * child views still receive them. Any mode other than 2 changes nothing.
 */
package com.rentevan.independentworkbench;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Insets listener; mode 2 keeps the content view of an edge-to-edge activity clear of the system
 * bars and the keyboard by padding it, the bottom by the larger of the two.
 */
public final class InsetsHandler implements View.OnApplyWindowInsetsListener {
    public final int mode;
    public final MainActivity activity;

    public InsetsHandler(final int mode, final MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View view, final WindowInsets insets) {
        switch (mode) {
            case 2: {
                // From API 30 the bars and the keyboard are separate inset types, and they are
                // combined here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                    Insets keyboard = insets.getInsets(WindowInsets.Type.ime());
                    // Example: a bar bottom of 48 and a keyboard bottom of 900 give a bottom
                    // padding of 900. With the keyboard shut the ime bottom is 0, which gives 48.
                    view.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, keyboard.bottom));
                } else {
                    // Below API 30 the system-window insets already count the keyboard.
                    view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                            insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                }
                return insets;
            }
            default:
                return insets;
        }
    }
}
