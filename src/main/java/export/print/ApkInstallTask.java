/*
 * Runs one of two jobs, chosen by which constructor built it and kept in mode. Mode 0 completes a
 * print request that is still unsettled. Mode 1 opens the system package installer for an APK
 * file. The untyped owner, args and payload fields are cast back to the types that constructor
 * took. ShareTask posts the mode 0 form on the main looper with a 30 second delay.
 */
package export.print;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.rentevan.session.SessionPlugin;
import com.rentevan.session.UpdateInstallArgs;

import printing.PrintSession;
import runtime.Guards;
import runtime.Settled;

import java.io.File;

public final class ApkInstallTask implements Runnable{
	public final Object owner;
	public final Invoke invoke;
	public final Object args;
	public final Object payload;
	public final int mode;
	public ApkInstallTask(Settled owner,Invoke invoke,PrintSession args,WebView payload){
		mode=0;
		this.owner=owner;
		this.invoke=invoke;
		this.args=args;
		this.payload=payload;
	}
	@Override
	public final void run() {
		switch(mode){
			case 0:{
				Settled settled = (Settled)owner;
				PrintSession session = (PrintSession)args;
				WebView webView = (WebView)payload;

				Guards.checkNotNull("this$0", session);
				// Skips the call when the request is already settled, so this task does not answer
				// the invoke a second time.
				if (!settled.done) {
					PrintSession.complete(settled, invoke, session, webView);
				}
				return;
			}
			case 1:{
				SessionPlugin plugin = (SessionPlugin)owner;
				UpdateInstallArgs installArgs = (UpdateInstallArgs)args;
				File apk = (File)payload;
				Activity activity = plugin.activity;

				try {
					// Only API 26 and later need the can-request-installs permission. Without it,
					// the caller's flag chooses between opening that app's settings screen and
					// reporting a denial.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
						if (installArgs.getRequestPermission()) {
							activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
									Uri.parse("package:" + activity.getPackageName())));
							invoke.resolve(new JSObject().put("status", "permission_required"));
						} else {
							invoke.resolve(new JSObject().put("status", "permission_denied"));
						}
					} else {
						// The installer gets the file through a content URI from the package's
						// ".fileprovider" authority. The read-grant flag lets it open that URI.
						Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);

						invoke.resolve(new JSObject().put("status", "installer_opened"));
					}
				} catch (Exception e) {
					invoke.reject("System installer unavailable");
				}
				return;
			}
		}
	}
	public ApkInstallTask(SessionPlugin owner,UpdateInstallArgs args,Invoke invoke,File payload){
		mode=1;
		this.owner=owner;
		this.args=args;
		this.invoke=invoke;
		this.payload=payload;
	}
}
