package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import res.Styleable;
import theme.ThemeUtils;
import widget.BaseTextView;

/**
 * A text view that applies the line height given by its text appearance when the
 * theme flag allows it.
 */
public final class LineHeightTextView extends BaseTextView {

  @Override
  public final void setTextAppearance(Context context, int resid) {
    super.setTextAppearance(context, resid);
    // Line height is applied only when this theme flag resolves true; true is the fallback when
    // the theme does not define it.
    if (ThemeUtils.resolveBoolean(context, 2130904245, true)) {
      TypedArray ta = context.getTheme().obtainStyledAttributes(resid, Styleable.TEXT_APPEARANCE);
      // Index 2 is tried first and index 4 only if it gives no size.
      int lineHeight = resolveDimension(getContext(), ta, 2, 4);
      ta.recycle();

      // A negative result means no size was found, so the current line height is kept.
      if (lineHeight >= 0) {
        setLineHeight(lineHeight);
      }
    }
  }

  /**
   * Returns the pixel size at the first given index that yields a non-negative value, following
   * one theme-attribute reference. Returns -1 when none does or no indices are passed.
   */
  public static int resolveDimension(Context context, TypedArray a, int... indices) {
    int dim = -1;

    for (int i = 0; i < indices.length && dim < 0; i++) {
      int index = indices[i];
      TypedValue value = new TypedValue();

      if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
        // Check to see if it's a size in a theme attribute.
        TypedArray a2 = context.getTheme().obtainStyledAttributes(new int[]{value.data});
        dim = a2.getDimensionPixelSize(0, -1);
        a2.recycle();
      } else {
        dim = a.getDimensionPixelSize(index, -1);
      }
    }

    return dim;
  }

  public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
