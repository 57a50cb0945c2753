/*
 * onCreate builds the web view, its client and the ipc bridge in that order, shows the view, and
 * then calls the subclass hook with it. onBackPressed never runs the platform back directly; it
 * goes through the dispatcher, whose fallback is the superclass back.
 */
package com.rentevan.independentworkbench;

import activitysupport.BackDispatcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity that hosts the Tauri web view: creates it with its client and the "ipc" interface,
 * makes it the content view and hands it to onWebViewCreate. Back presses go through the back
 * dispatcher.
 */
public abstract class TauriActivity extends Activity {
    /**
     * super::onBackPressed binds the Activity's own back, so the fallback cannot loop into the
     * override below.
     */
    private final BackDispatcher backDispatcher = new BackDispatcher(super::onBackPressed);

    public BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebView webView = new RustWebView(this, "main");
        RustWebViewClient webViewClient = new RustWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is given the client so it can read currentUrl.
        webView.addJavascriptInterface(new Ipc(webView, webViewClient), "ipc");
        setContentView(webView);
        onWebViewCreate(webView);
    }

    public abstract void onWebViewCreate(RustWebView webView);

    @Override
    public void onBackPressed() {
        backDispatcher.dispatchBack();
    }
}
