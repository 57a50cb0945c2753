/*
 * Starts three clears on the UI thread: cookies asynchronously, web storage, and the plugin's web
 * view cache when there is one. It then schedules the time-out on the main looper. The cookie
 * callback and the time-out both build a SettleTask on the same Settled object, with different
 * final arguments. Any mode other than 5 does nothing.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.tauri.plugin.Invoke;

import com.rentevan.session.SessionPlugin;

import export.print.SettleTask;

import runtime.Settled;

/**
 * Runnable posted to the UI thread; mode 5 clears the managed browser data: cookies, web storage
 * and the plugin's web view cache. The request is confirmed when the cookie removal calls back, and
 * not confirmed when it has not after the time-out; both share one state, so it settles once.
 */
public final class ClearCacheTask implements Runnable {
    /**
     * Ten seconds, in the milliseconds that postDelayed expects.
     */
    public static final long CONFIRM_TIMEOUT_MS = 10000L;

    public final int mode;
    public final SessionPlugin plugin;
    public final Invoke invoke;

    public ClearCacheTask(int mode, SessionPlugin plugin, Invoke invoke) {
        this.mode = mode;
        this.plugin = plugin;
        this.invoke = invoke;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 5: {
                Settled settled = new Settled();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(removed -> {
                    // The removal is flushed to storage before the confirming SettleTask runs.
                    cookieManager.flush();
                    new SettleTask(settled, invoke, 1).run();
                });
                WebStorage.getInstance().deleteAllData();
                WebView webView = plugin.webView;
                // Without a plugin web view, only cookies and web storage are cleared.
                if (webView != null) {
                    webView.clearCache(true);
                }
                // The delayed task is not removed when the cookie callback runs first; the shared
                // Settled object is what keeps the two from both settling the request.
                new Handler(Looper.getMainLooper()).postDelayed(new SettleTask(settled, invoke, 0), CONFIRM_TIMEOUT_MS);
                break;
            }
        }
    }
}
