package com.rentevan.session;

import app.tauri.annotation.InvokeArg;

/**
 * recovery defaults to false and selects the recovery key and file. value may be null here; only
 * saveSession requires it.
 */
@InvokeArg
public final class SessionArgs {
    private boolean recovery;
    public String scope;
    private String value;

    public final boolean getRecovery() {
        return this.recovery;
    }

    public final String getScope() {
        String scope = this.scope;
        if (scope != null) {
            return scope;
        }
        throw new IllegalStateException("scope has not been initialized");
    }

    public final String getValue() {
        return this.value;
    }

    public final void setRecovery(boolean recovery) {
        this.recovery = recovery;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
