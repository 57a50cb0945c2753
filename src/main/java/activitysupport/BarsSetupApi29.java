/*
 * Runs the inherited apply in full, then turns off contrast enforcement on both bars, so the scrim
 * colours set by the base class are shown as given.
 */
package activitysupport;

import android.view.View;
import android.view.Window;

/**
 * From API 29 the system adds no contrast scrim of its own behind the bars.
 */
public class BarsSetupApi29 extends BarsSetupApi28 {
    @Override
    public void apply(BarStyle statusStyle, BarStyle navigationStyle, Window window, View decorView, boolean statusDark,
            boolean navigationDark) {
        super.apply(statusStyle, navigationStyle, window, decorView, statusDark, navigationDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
