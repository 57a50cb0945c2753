/*
 * Records the URL of each page as it starts loading. The field is volatile, so a read on another
 * thread sees the latest write made on the UI thread.
 */
package com.rentevan.independentworkbench;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the page being loaded; currentUrl is read by Ipc on the JavaScript thread.
 */
public class RustWebViewClient extends WebViewClient {
    public volatile String currentUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
    }
}
