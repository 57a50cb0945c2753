/*
 * Extends the base light-bar step. After super sets the status flag, the light navigation flag is
 * set or cleared on the decor view in the same way.
 */
package activitysupport;

import android.view.View;
import android.view.Window;

/**
 * From API 26 the navigation bar icons follow its scrim too.
 */
public class BarsSetupApi26 extends BarsSetupBase {
    @Override
    protected void setLightBars(Window window, View decorView, boolean lightStatus, boolean lightNavigation) {
        super.setLightBars(window, decorView, lightStatus, lightNavigation);
        setFlag(decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightNavigation);
    }
}
