/*
 * Stand-in for Tauri's Android runtime: the base class of a plugin. The host creates a plugin with
 * the activity and hands it the web view through load.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.webkit.WebView;

public abstract class Plugin {
    /**
     * The activity is not kept here, unlike Tauri's Plugin, which holds on to it.
     */
    public Plugin(Activity activity) {
    }

    public void load(WebView webView) {
    }
}
