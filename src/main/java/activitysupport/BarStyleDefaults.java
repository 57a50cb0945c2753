/*
 * Supplies the stock dark-mode test: it masks the configuration's uiMode down to its night bits
 * and compares the result with the night-yes value.
 */
package activitysupport;

import android.content.res.Configuration;
import android.content.res.Resources;

import functions.SingleArgFunction;

public final class BarStyleDefaults {
    /** Resources to Boolean: whether night mode is on. */
    public static final SingleArgFunction DARK_MODE_DETECTOR = resources ->
            (((Resources) resources).getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
}
