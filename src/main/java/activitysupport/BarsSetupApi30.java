/*
 * Replaces two of the base steps: edge to edge comes from setDecorFitsSystemWindows instead of
 * layout flags, and the light bar icons are set through the window's insets controller instead of
 * system UI flags. apply itself is inherited through the API 29 class, so contrast enforcement is
 * still switched off.
 */
package activitysupport;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * From API 30 the window stops fitting the system windows, the bar icons are set through the
 * insets controller, and the window is laid out into every cutout.
 */
public class BarsSetupApi30 extends BarsSetupApi29 {
    @Override
    protected void drawEdgeToEdge(Window window, View decorView) {
        window.setDecorFitsSystemWindows(false);
    }

    @Override
    protected void setLightBars(Window window, View decorView, boolean lightStatus, boolean lightNavigation) {
        WindowInsetsController controller = window.getInsetsController();
        // Without a controller neither bar's appearance changes.
        if (controller == null) {
            return;
        }
        // The second argument is the mask, so only the light-status bit is written: 0 clears it
        // and the flag value sets it. The next call does the same for the navigation bit.
        controller.setSystemBarsAppearance(lightStatus ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        controller.setSystemBarsAppearance(lightNavigation ? WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS : 0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    @Override
    public void adjustWindow(Window window) {
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }
}
