/*
 * Overrides adjustWindow, which does nothing in the base class, to set the window's cutout mode.
 * setCutoutMode is shared with the API 30 subclass, which passes a different mode.
 */
package activitysupport;

import android.view.Window;
import android.view.WindowManager;

/**
 * From API 28 the window is laid out into a display cutout on the short edges.
 */
public class BarsSetupApi28 extends BarsSetupApi26 {
    @Override
    public void adjustWindow(Window window) {
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    protected static void setCutoutMode(Window window, int mode) {
        // The attributes are read, changed and then written back through setAttributes so that the
        // window applies the new mode.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = mode;
        window.setAttributes(attributes);
    }
}
