package com.rentevan.session;

import app.tauri.annotation.InvokeArg;

/**
 * getPath throws IllegalStateException when path is unset. requestPermission starts as true and
 * stays true unless the caller sets it.
 */
@InvokeArg
public final class UpdateInstallArgs {
    public String path;
    private boolean requestPermission = true;

    public final String getPath() {
        String path = this.path;
        if (path != null) {
            return path;
        }
        throw new IllegalStateException("path has not been initialized");
    }

    public final boolean getRequestPermission() {
        return this.requestPermission;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setRequestPermission(boolean requestPermission) {
        this.requestPermission = requestPermission;
    }
}
