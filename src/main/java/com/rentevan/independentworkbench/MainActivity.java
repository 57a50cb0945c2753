/*
 * Sets up the main Tauri activity. It styles the system bars before the base creation runs, then
 * makes the window resize for the keyboard and registers a back callback and an insets listener on
 * the content view. When the Rust web view is created, it is stored and given a JavaScript bridge
 * object.
 */
package com.rentevan.independentworkbench;

import functions.SingleArgFunction;

import activitysupport.BarStyle;
import activitysupport.BarStyleDefaults;
import activitysupport.BarsSetupApi26;
import activitysupport.BarsSetupApi28;
import activitysupport.BarsSetupApi29;
import activitysupport.BarsSetupApi30;
import activitysupport.BarsSetupBase;
import activitysupport.Scrims;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import barsetup.BarsSetup;

import checks.NullChecks;

public final class MainActivity extends TauriActivity {

    public static final int ZERO = 0;
    public WebView webView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Both bar styles share this detector, and it is applied twice to the same decor view
        // resources, so isDark and isDarkNav below always hold the same value.
        final SingleArgFunction detectDarkMode = BarStyleDefaults.DARK_MODE_DETECTOR;
        // The status bar gets transparent scrims in both modes; the navigation bar below uses the
        // light and dark scrims.
        final BarStyle statusBarStyle = new BarStyle(Color.TRANSPARENT, Color.TRANSPARENT, detectDarkMode);
        final BarStyle navigationBarStyle = new BarStyle(Scrims.LIGHT, Scrims.DARK, detectDarkMode);

        final View decorView = getWindow().getDecorView();
        NullChecks.checkResult("window.decorView", decorView);
        final Resources resources = decorView.getResources();
        NullChecks.checkResult("view.resources", resources);
        final boolean isDark = (Boolean) detectDarkMode.apply(resources);
        final boolean isDarkNav = (Boolean) detectDarkMode.apply(resources);

        // Picks the most specific setup for the running SDK: API 30 and up, then 29, 28 and 26,
        // else the base setup; an API 27 device, for example, gets BarsSetupApi26.
        final BarsSetup barsSetup = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                new BarsSetupApi30() :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        new BarsSetupApi29() :
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                                new BarsSetupApi28() :
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                                        new BarsSetupApi26() :
                                        new BarsSetupBase();
        Window window = getWindow();
        NullChecks.checkResult("window", window);
        barsSetup.apply(statusBarStyle, navigationBarStyle, window, decorView, isDark, isDarkNav);
        barsSetup.adjustWindow(window);

        // Bar styling runs before super.onCreate, so the window is already configured when the
        // base class's creation work starts.
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.getBackDispatcher().register(this, new KeyboardAwareBackCallback(this));

        View contentView = findViewById(android.R.id.content);
        contentView.setOnApplyWindowInsetsListener(new InsetsHandler(2, this));
        // Asks for a fresh insets dispatch so the new listener receives the current insets without
        // waiting for a change.
        contentView.requestApplyInsets();
    }

    @Override
    public final void onWebViewCreate(final RustWebView webView) {
        NullChecks.checkParameter("webView", webView);
        this.webView = webView;
        // Scripts in the page reach this object as window.LingqiNavigation.
        webView.addJavascriptInterface(new LingqiNavigation(this, webView), "LingqiNavigation");
    }
}
