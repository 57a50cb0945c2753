package ui.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.Styleable;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int style(String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    @Test
    public void textAppearanceAppliesItsLineHeight() {
        LineHeightTextView view = new LineHeightTextView(context, null, 0);
        view.setTextAppearance(context, style("TallText"));
        assertEquals(30, view.getLineHeight());

        int kept = view.getLineHeight();
        view.setTextAppearance(context, style("PlainText"));
        assertEquals(kept, view.getLineHeight());
    }

    @Test
    public void dimensionFollowsAThemeAttribute() {
        TypedArray appearance = context.getTheme().obtainStyledAttributes(style("ThemedLineHeightText"), Styleable.TEXT_APPEARANCE);
        Context themed = new ContextThemeWrapper(context, style("LineHeightTheme"));
        assertEquals(24, LineHeightTextView.resolveDimension(themed, appearance, 2, 4));
        assertEquals(-1, LineHeightTextView.resolveDimension(themed, appearance, 0, 4));
        assertEquals(-1, LineHeightTextView.resolveDimension(themed, appearance));
        appearance.recycle();
    }
}
