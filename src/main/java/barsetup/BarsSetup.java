/*
 * apply takes the two styles plus a dark flag for each bar, so the caller decides dark mode.
 * adjustWindow is a separate step that changes window attributes.
 */
package barsetup;

import activitysupport.BarStyle;

import android.view.View;
import android.view.Window;

/**
 * Draws a window edge to edge with its system bars styled, as far as the SDK level allows.
 */
public interface BarsSetup {
    void apply(BarStyle statusStyle, BarStyle navigationStyle, Window window, View decorView, boolean statusDark,
            boolean navigationDark);

    void adjustWindow(Window window);
}
