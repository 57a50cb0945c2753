package com.rentevan.session;

import app.tauri.annotation.InvokeArg;

import java.util.List;

/**
 * Throws IllegalStateException when keepScopes was never set, so a missing argument fails the
 * calling command.
 */
@InvokeArg
public final class CleanupArgs {
    public List<String> keepScopes;

    public final List<String> getKeepScopes() {
        List<String> keepScopes = this.keepScopes;
        if (keepScopes != null) {
            return keepScopes;
        }
        throw new IllegalStateException("keepScopes has not been initialized");
    }

    public final void setKeepScopes(List<String> keepScopes) {
        this.keepScopes = keepScopes;
    }
}
