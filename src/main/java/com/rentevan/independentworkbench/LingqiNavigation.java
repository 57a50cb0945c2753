/*
 * Bridge object whose requestBack the page can call. It posts an IndexedTask in mode 2 that holds
 * this object's web view and activity. The page's back then moves the web history back or finishes
 * the activity.
 */
package com.rentevan.independentworkbench;

import tasks.IndexedTask;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public final class LingqiNavigation {
    public final MainActivity activity;
    public final WebView webView;

    public LingqiNavigation(final MainActivity activity, final WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Called from page JavaScript on a background thread, so the work is posted to the UI thread
     * where the web view must be used.
     */
    @JavascriptInterface
    public final void requestBack() {
        activity.runOnUiThread(new IndexedTask(2, webView, activity));
    }
}
