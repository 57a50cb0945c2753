/*
 * Attribute array for obtainStyledAttributes. Each attribute's index in the returned array is its
 * position here, so the app's own lineHeight is at 4.
 */
package res;

import com.rentevan.independentworkbench.R;

public final class Styleable {
    /** Text-appearance attributes, ids ascending as obtainStyledAttributes requires. */
    public static final int[] TEXT_APPEARANCE = {
            android.R.attr.textSize,
            android.R.attr.letterSpacing,
            android.R.attr.lineHeight,
            android.R.attr.textFontWeight,
            R.attr.lineHeight,
    };
}
