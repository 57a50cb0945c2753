package com.rentevan.session;

import app.tauri.annotation.InvokeArg;

/**
 * Getters throw IllegalStateException on an unset field. content holds Base64 text, and uri must
 * use the content scheme.
 */
@InvokeArg
public final class DocumentArgs {
    public String content;
    public String uri;

    public final String getContent() {
        String content = this.content;
        if (content != null) {
            return content;
        }
        throw new IllegalStateException("content has not been initialized");
    }

    public final String getUri() {
        String uri = this.uri;
        if (uri != null) {
            return uri;
        }
        throw new IllegalStateException("uri has not been initialized");
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }
}
