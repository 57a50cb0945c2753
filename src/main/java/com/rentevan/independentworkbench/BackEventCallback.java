/*
 * Completes the page-cancel step that KeyboardAwareBackCallback starts. It clears the pending flag
 * before anything else, so the next press is handled even when the page took this one.
 */
package com.rentevan.independentworkbench;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Receives the page's answer to the "lingqi-back" event: "true" when the page took the back.
 * Otherwise the default back runs, as KeyboardAwareBackCallback does it with no web view. Either
 * way the pending flag is cleared.
 */
public final class BackEventCallback implements ValueCallback<String> {
    public final KeyboardAwareBackCallback callback;
    public final WebView webView;
    public final MainActivity activity;

    public BackEventCallback(final KeyboardAwareBackCallback callback, final WebView webView, final MainActivity activity) {
        this.callback = callback;
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(final String value) {
        callback.backPending = false;
        if ("true".equals(value)) {
            return;
        }
        // Switching the callback off around the dispatch makes the dispatcher skip it and fall
        // through to an older callback or the activity's own back. Switching it on again brings
        // later presses back here.
        callback.setActive(false);
        activity.getBackDispatcher().dispatchBack();
        callback.setActive(true);
    }
}
