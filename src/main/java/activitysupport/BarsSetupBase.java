/*
 * apply runs three steps in a fixed order: drawEdgeToEdge, then the two bar colours from the
 * styles' scrims, then setLightBars. The two protected steps are the hooks that the API subclasses
 * override. A dark bar gets light icons, because the dark flags are negated before they reach
 * setLightBars. adjustWindow does nothing at this level.
 */
package activitysupport;

import android.view.View;
import android.view.Window;

import barsetup.BarsSetup;

/**
 * Edge to edge through the decor view's layout flags; bar colours from the styles' scrims; dark
 * status bar icons on a light status bar.
 */
public class BarsSetupBase implements BarsSetup {
    @Override
    public void apply(BarStyle statusStyle, BarStyle navigationStyle, Window window, View decorView, boolean statusDark,
            boolean navigationDark) {
        drawEdgeToEdge(window, decorView);
        window.setStatusBarColor(statusStyle.scrim(statusDark));
        window.setNavigationBarColor(navigationStyle.scrim(navigationDark));
        setLightBars(window, decorView, !statusDark, !navigationDark);
    }

    protected void drawEdgeToEdge(Window window, View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    protected void setLightBars(Window window, View decorView, boolean lightStatus, boolean lightNavigation) {
        setFlag(decorView, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatus);
    }

    /**
     * Reads the current flags and sets or clears only the given bit, so other flags are kept, such
     * as the layout flags added by drawEdgeToEdge.
     */
    protected static void setFlag(View decorView, int flag, boolean on) {
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public void adjustWindow(Window window) {
    }
}
