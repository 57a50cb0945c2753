/*
 * Meant to run on the UI thread, where the web view must be used; any mode other than 2 does
 * nothing. With history behind it the web view goes back. With none, finish closes the activity,
 * for example on the first page loaded.
 */
package tasks;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Runnable posted to the UI thread; mode 2 is the page's back: the web view goes back in its
 * history when it can, else the activity finishes.
 */
public final class IndexedTask implements Runnable {
    public final int mode;
    public final WebView webView;
    public final Activity activity;

    public IndexedTask(int mode, WebView webView, Activity activity) {
        this.mode = mode;
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
                break;
        }
    }
}
