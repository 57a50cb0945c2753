/*
 * Stop action stored on the print session. It raises the cancel flag, rejects the request if it is
 * still pending, and releases the session and its web view. Marking settled first keeps the other
 * settle paths from answering the same invoke.
 */
package export.print;

import android.webkit.WebView;

import app.tauri.plugin.Invoke;

import functions.Action;
import printing.PrintSession;
import runtime.ArityLambda;
import runtime.Settled;
import values.EmptyResult;

public final class StopPrintAction extends ArityLambda implements Action{
	public final Settled cancelState;
	public final Settled settled;
	public final Invoke invoke;
	public final PrintSession session;
	public final WebView webView;
	public StopPrintAction(Settled cancelState,Settled settled,Invoke invoke,PrintSession session,WebView webView){
		super(0);
		this.cancelState=cancelState;
		this.settled=settled;
		this.invoke=invoke;
		this.session=session;
		this.webView=webView;
	}
	@Override
	public final Object call(){
		cancelState.done=true;
		if (!settled.done) {
			settled.done=true;
			invoke.reject("Account access stopped");
		}
		// Release runs whether or not the request was already settled.
		PrintSession.release(session, webView);
		return EmptyResult.INSTANCE;
	}
}
