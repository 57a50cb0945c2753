package com.rentevan.session;

import app.tauri.annotation.InvokeArg;

/**
 * Unset text throws IllegalStateException, which shareText and printText turn into a rejection.
 */
@InvokeArg
public final class ShareArgs {
    public String text;

    public final String getText() {
        String text = this.text;
        if (text != null) {
            return text;
        }
        throw new IllegalStateException("text has not been initialized");
    }

    public final void setText(String text) {
        this.text = text;
    }
}
