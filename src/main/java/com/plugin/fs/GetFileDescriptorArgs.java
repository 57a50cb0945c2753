/*
 * Tauri invoke argument class. Each getter reads its public field into a local once, then returns
 * it when non-null or throws. So a missing uri or mode fails at first use, not when the object is
 * built.
 */
package com.plugin.fs;

import app.tauri.annotation.InvokeArg;

/**
 * Getters throw IllegalStateException on an unset field. uri is an asset://localhost/ path or a
 * content URI; mode is a file mode string such as "r" or "rw".
 */
@InvokeArg
public final class GetFileDescriptorArgs {
    public String uri;
    public String mode;

    public final String getUri() {
        String uri = this.uri;
        if (uri != null) {
            return uri;
        }
        throw new IllegalStateException("uri has not been initialized");
    }

    public final String getMode() {
        String mode = this.mode;
        if (mode != null) {
            return mode;
        }
        throw new IllegalStateException("mode has not been initialized");
    }
}
