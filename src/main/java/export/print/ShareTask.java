package export.print;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.rentevan.session.SessionPlugin;
import com.rentevan.session.ShareArgs;

import printing.PrintSession;
import runtime.Guards;
import runtime.Settled;

/**
 * Constructor argument order picks the mode. Args before invoke gives mode 0, which prints text
 * through an offscreen WebView. Invoke before args gives mode 1, which opens the share chooser.
 */
public final class ShareTask implements Runnable{
	public final SessionPlugin plugin;
	public final Invoke invoke;
	public final ShareArgs args;
	public final int mode;
	public ShareTask(SessionPlugin plugin,Invoke invoke,ShareArgs args){
		mode=1;
		this.plugin=plugin;
		this.invoke=invoke;
		this.args=args;
	}
	@Override
	public final void run(){
		switch(mode){
			case 0:{
				PrintSession session = plugin.printSession;
				String text = args.getText();

				session.getClass();
				Guards.checkNotNull("text", text);

				// Only one print runs at a time. It is refused while a view exists or a print job
				// is still held.
				if (session.webView == null && session.printJob == null) {
					// settled records whether the request is settled and stopped is the cancel flag
					// set by the stop action. loaded goes only to the web view client.
					Settled loaded = new Settled();
					Settled settled = new Settled();
					Settled stopped = new Settled();

					WebView view = new WebView(session.activity);
					// The view is stored on the session before loading, so the stop action and
					// release can find it.
					session.webView = view;
					session.stopAction = new StopPrintAction(stopped, settled, invoke, session, view);

					try {
						// offscreen view without scripts, network, file or content access
						WebSettings settings = view.getSettings();
						settings.setJavaScriptEnabled(false);
						settings.setBlockNetworkLoads(true);
						settings.setAllowFileAccess(false);
						settings.setAllowContentAccess(false);

						view.setWebViewClient(new PrintWebViewClient(loaded, settled, session, view, invoke, stopped));

						String html = HtmlRenderer.toHtml(text);

						// A null base URL plus blocked network loads leave the page only its
						// inline content.
						view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
						// settles the request if it is still pending after the delay; posted to the
						// main looper, as the offscreen view is never attached to run its own queue
						new Handler(Looper.getMainLooper()).postDelayed(new ApkInstallTask(settled, invoke, session, view), 30000L);

					} catch (Exception e) {
						// A setup failure completes the request through the same path as the
						// timeout.
						PrintSession.complete(settled, invoke, session, view);
					}
				} else {
					invoke.reject("Print already open or cancellation pending");
				}
				return;
			}
			case 1:{
				Guards.checkNotNull("this$0", plugin);
				Guards.checkNotNull("$invoke", invoke);
				Guards.checkNotNull("$args", args);

				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, args.getText());

					Intent chooser = Intent.createChooser(intent, "分享成果");
					plugin.activity.startActivity(chooser);

					// Resolves with an empty object once the chooser starts. What the user shares
					// is not reported.
					invoke.resolve(new JSObject());
				} catch (Exception e) {
					invoke.reject("Share chooser unavailable");
				}
				return;
			}
		}
	}
	public ShareTask(SessionPlugin plugin,ShareArgs args,Invoke invoke){
		mode=0;
		this.plugin=plugin;
		this.args=args;
		this.invoke=invoke;
	}
}
