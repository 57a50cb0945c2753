/*
 * Builds log tags: "Tauri" with no parts, so tag("a","b") gives "Tauri/a/b".
 */
package com.rentevan.independentworkbench;

import android.text.TextUtils;

public final class Logger {
    public static final class Companion {
        public static String tag(String... trace) {
            return trace.length == 0 ? "Tauri" : "Tauri/" + TextUtils.join("/", trace);
        }
    }
}
