/*
 * The fields are mutable and shared by the print code. release clears them only for the view
 * passed in, so a call for an older, already replaced view leaves a newer print alone. complete
 * rejects at most once per Settled flag and always goes on to release.
 */
package printing;

import android.app.Activity;
import android.print.PrintJob;
import android.webkit.WebView;

import app.tauri.plugin.Invoke;

import functions.Action;

import runtime.Settled;

/**
 * The one print in progress: its offscreen web view, its print job and the action that stops it.
 * While a view or a job is held, no other print starts.
 */
public final class PrintSession {
    public final Activity activity;
    public WebView webView;
    public PrintJob printJob;
    public Action stopAction;

    public PrintSession(Activity activity) {
        this.activity = activity;
    }

    /**
     * The failure and time-out path: a request still pending is settled and rejected; the view is
     * released.
     */
    public static void complete(Settled settled, Invoke invoke, PrintSession session, WebView view) {
        if (!settled.done) {
            settled.done = true;
            invoke.reject("Print preparation failed");
        }
        release(session, view);
    }

    /**
     * When the view is still the session's, destroys it and clears the view, job and stop action,
     * so the next print may start.
     */
    public static void release(PrintSession session, WebView view) {
        // The comparison is by identity, so only this exact view passes.
        if (session.webView != view) {
            return;
        }
        session.webView = null;
        session.printJob = null;
        session.stopAction = null;
        // The view is destroyed after the fields are cleared, so the session is already free when
        // destroy runs.
        view.destroy();
    }
}
