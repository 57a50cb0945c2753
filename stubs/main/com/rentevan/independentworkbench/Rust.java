/*
 * Stand-in for the Rust core behind the web view: in the app, ipc is a native call into the Rust
 * library. Here it keeps each message it receives, with its web view id and URL, for a run to read.
 */
package com.rentevan.independentworkbench;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Rust {
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<>());

    public static void ipc(String webViewId, String url, String message) {
        received.add(new String[]{webViewId, url, message});
    }
}
