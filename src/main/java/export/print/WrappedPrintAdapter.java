/*
 * Wraps a print document adapter and forwards each callback to it while the request is unsettled.
 * Once settled.done is set, layout and write report cancellation to the print framework instead of
 * reaching the delegate, and start and finish are dropped.
 */
package export.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import printing.PrintSession;
import runtime.Guards;
import runtime.Settled;

public final class WrappedPrintAdapter extends PrintDocumentAdapter{
	public final Settled settled;
	public final PrintDocumentAdapter delegate;
	public final PrintSession session;
	public final WebView webView;
	public WrappedPrintAdapter(Settled settled,PrintDocumentAdapter delegate,PrintSession session,WebView webView){
		super();
		this.settled=settled;
		this.delegate=delegate;
		this.session=session;
		this.webView=webView;
	}
	@Override
	public final void onFinish() {
		try {
			if (!settled.done) {
				delegate.onFinish();
			}
		} finally {
			// Runs in finally, so the session and web view are released even if the delegate's
			// onFinish throws or was skipped.
			PrintSession.release(session, webView);
		}
	}

	@Override
	public final void onLayout(PrintAttributes attrs, PrintAttributes next, CancellationSignal signal,
			LayoutResultCallback callback, Bundle extras) {
		Guards.checkNotNull("next", next);
		Guards.checkNotNull("signal", signal);
		Guards.checkNotNull("callback", callback);
		if (settled.done) {
			// Answers the framework's callback directly so the print job stops and does not wait
			// for a layout that will never run.
			callback.onLayoutCancelled();
			return;
		}
		delegate.onLayout(attrs, next, signal, callback, extras);
	}

	@Override
	public final void onStart() {
		if (!settled.done) {
			delegate.onStart();
		}
	}

	@Override
	public final void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
			CancellationSignal signal,
			WriteResultCallback callback) {
		Guards.checkNotNull("pages", pages);
		Guards.checkNotNull("destination", destination);
		Guards.checkNotNull("signal", signal);
		Guards.checkNotNull("callback", callback);
		if (settled.done) {
			callback.onWriteCancelled();
			return;
		}
		delegate.onWrite(pages, destination, signal, callback);
	}
}
