/*
 * Bridges page scripts to Rust: the web view exposes postMessage, which forwards each message with
 * the web view's id and the client's current URL.
 */
package com.rentevan.independentworkbench;

import android.webkit.JavascriptInterface;

import checks.NullChecks;

public final class Ipc {
    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(final RustWebView webView, final RustWebViewClient webViewClient) {
        NullChecks.checkParameter("webView", webView);
        NullChecks.checkParameter("webViewClient", webViewClient);
        this.webView = webView;
        this.webViewClient = webViewClient;
    }

    @JavascriptInterface
    public final void postMessage(final String str) {
        // Null messages are dropped without reaching Rust.
        if (str != null) {
            Rust.ipc(webView.getWebViewId(), webViewClient.currentUrl, str);
        }
    }
}
