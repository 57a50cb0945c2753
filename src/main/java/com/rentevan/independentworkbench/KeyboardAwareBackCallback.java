/*
 * Handles each back in stages and stops at the first that applies. An open keyboard is hidden and
 * any page editor is blurred. Otherwise the page gets a cancelable event, and its answer arrives
 * in BackEventCallback. With no web view, the dispatcher runs the back with this callback switched
 * off. backPending links this class with BackEventCallback: it is set here before the script runs
 * and cleared there when the answer arrives.
 */
package com.rentevan.independentworkbench;

import viewsupport.InsetsController;
import viewsupport.InsetsControllers;
import viewsupport.RootInsets;
import viewsupport.WindowInsetsState;

import activitysupport.BackCallback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

/**
 * Back order: close the keyboard first, otherwise let the page cancel the back, otherwise default
 * handling.
 */
public final class KeyboardAwareBackCallback extends BackCallback {
    /**
     * Supplies the content view, the current web view and the back dispatcher.
     */
    public final MainActivity activity;

    public KeyboardAwareBackCallback(final MainActivity activity) {
        // Enabled from the start.
        super(true);
        this.activity = activity;
    }

    /**
     * Set while the page's answer is pending; further presses are ignored until it is cleared.
     */
    public boolean backPending;

    @Override
    public final void handleBack() {
        View view = activity.findViewById(android.R.id.content);
        // RootInsets.get returns null when the view has no root insets, and then the keyboard
        // stage is skipped. The mask 8 used below is the bit that WindowInsetsState treats as the
        // keyboard below API 30.
        WindowInsetsState rootWindowInsets = RootInsets.get(view);
        // With the keyboard open, back hides it and blurs the focused editor instead of navigating.
        if (rootWindowInsets != null && rootWindowInsets.impl.isVisible(8)) {
            // Stays null when no controller can be built, and then hideKeyboard is skipped while
            // the blur still runs.
            InsetsController controller = null;
            // Below API 30 the controller is built from the hosting Activity's window, found by
            // unwrapping the ContextWrapper chain; with no Activity the keyboard is left as is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Context context = view.getContext();
                // Walks base contexts until it reaches an Activity or a context that is not a
                // wrapper. An Activity with a null window also ends the walk, with no controller.
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if (window != null) controller = new InsetsController(window, view);
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    } else break;
                }
            } else controller = InsetsControllers.get(view);
            if (controller != null) controller.impl.hideKeyboard();
            WebView webView = activity.webView;
            // Blurs only text-editing elements; buttons, checkboxes and similar inputs keep focus.
            // The result is ignored.
            if (webView != null) webView.evaluateJavascript("(() => {\n  const active = document.activeElement;\n  if (!active) return false;\n  const tag = active.tagName?.toUpperCase();\n  const type = (active.type || 'text').toLowerCase();\n  const nonText = ['button', 'checkbox', 'color', 'file', 'hidden', 'image', 'radio', 'range', 'reset', 'submit'];\n  const editor = tag === 'TEXTAREA' || active.isContentEditable === true || tag === 'INPUT' && !nonText.includes(type);\n  if (!editor) return false;\n  active.blur();\n  return true;\n})()", null);
            // The web view's own focus is cleared whether or not the script found an editor to
            // blur.
            if (webView != null) webView.clearFocus();
            return;
        }

        // A press while the page's answer is pending is dropped, not queued. The keyboard check
        // above still runs before this point.
        if (this.backPending) {
            return;
        }

        WebView webView = activity.webView;
        if (webView == null) {
            // No web view yet: run the default back handling with this callback switched off.
            setActive(false);
            activity.getBackDispatcher().dispatchBack();
            // Re-enabled so the next press comes back here.
            setActive(true);
        } else {
            // Set before the script is sent, so a second press in the meantime hits the pending
            // check above.
            this.backPending = true;
            // dispatchEvent returns false when a listener calls preventDefault on the cancelable
            // event, so the script yields true when the page took the back.
            webView.evaluateJavascript("!window.dispatchEvent(new Event('lingqi-back', {cancelable:true}))", new BackEventCallback(this, webView, activity));
        }
    }
}
