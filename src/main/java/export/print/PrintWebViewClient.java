/*
 * Three Settled flags coordinate one print: loaded guards the page-finished step, settled records
 * that the invoke was answered, and stopped records a stop. When the page loads, the view's print
 * adapter is wrapped and handed to the PrintManager. The job is then kept in the session and the
 * invoke is resolved. If any of that throws, PrintSession.complete rejects the request and
 * releases the view.
 */
package export.print;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import functions.Action;

import printing.PrintSession;

import runtime.Settled;

/**
 * Client of the offscreen print view. Once the page has loaded, and the request is neither settled
 * nor stopped, the system print starts with the view's adapter wrapped so that a stop cancels it.
 */
public final class PrintWebViewClient extends WebViewClient {
	public final Settled loaded;
	public final Settled settled;
	public final PrintSession session;
	public final WebView webView;
	public final Invoke invoke;
	public final Settled stopped;
	public PrintWebViewClient(Settled loaded,Settled settled,PrintSession session,WebView webView,Invoke invoke,Settled stopped){
		this.loaded=loaded;
		this.settled=settled;
		this.session=session;
		this.webView=webView;
		this.invoke=invoke;
		this.stopped=stopped;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Runs once per print, however often the engine reports the page finished.
		if (loaded.done) {
			return;
		}
		// Set before the checks below, so a load that finds the request already settled or stopped
		// is not tried again on a later report.
		loaded.done = true;
		if (settled.done || stopped.done) {
			return;
		}
		try {
			WrappedPrintAdapter adapter = new WrappedPrintAdapter(stopped, webView.createPrintDocumentAdapter("document"), session, webView);
			PrintManager printManager = (PrintManager) session.activity.getSystemService(Context.PRINT_SERVICE);
			session.printJob = printManager.print("document", adapter, new PrintAttributes.Builder().build());
			// Marked settled before resolving, so PrintSession.complete and any other path
			// checking the same flag will not reject afterwards.
			settled.done = true;
			invoke.resolve(new JSObject());
		} catch (Exception e) {
			PrintSession.complete(settled, invoke, session, webView);
		}
	}
	@Override
	public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Only a failed main page stops the print; a failed subresource does not.
		Action stopAction = session.stopAction;
		// A main-page error with no stop action held is ignored here.
		if (request.isForMainFrame() && stopAction != null) {
			stopAction.call();
		}
	}
}
