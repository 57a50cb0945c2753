/*
 * A plain WebView that carries an id string fixed at construction. TauriActivity creates it with
 * the id "main".
 */
package com.rentevan.independentworkbench;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that the Rust core drives; its id names it in ipc messages.
 */
public class RustWebView extends WebView {
    private final String webViewId;

    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
    }

    public String getWebViewId() {
        return webViewId;
    }
}
