/*
 * Runnable that checks its captured settled state and invoke for null, then passes them to
 * SessionPlugin.resolveManagedCleanup. Mode 0 passes false and any other mode passes true.
 */
package export.print;

import app.tauri.plugin.Invoke;

import com.rentevan.session.SessionPlugin;

import runtime.Guards;
import runtime.Settled;

public final class SettleTask implements Runnable {
	public final int mode;
	public final Settled settled;
	public final Invoke invoke;
	public SettleTask(Settled settled,Invoke invoke,int mode){
		this.mode=mode;
		this.settled=settled;
		this.invoke=invoke;
	}
	@Override
	public final void run() {
		switch(mode) {
			case 0:{
				Guards.checkNotNull("$settled", settled);
				Guards.checkNotNull("$invoke", invoke);
				SessionPlugin.resolveManagedCleanup(settled, invoke, false);
				break;
			}
			default:{
				Guards.checkNotNull("$settled", settled);
				Guards.checkNotNull("$invoke", invoke);
				SessionPlugin.resolveManagedCleanup(settled, invoke, true);
				break;
			}
		}
	}
}
