/*
 * On dismissal, the info dialog is forgotten so showInfoDialog can open another, and updatePause
 * unblocks the engine when no dialogs remain.
 */
package orbs.controller;

import android.content.DialogInterface;

class InfoDismissListener implements DialogInterface.OnDismissListener {
	
	final GameActivity owner;
	
	InfoDismissListener(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.owner.infoDialog = null;
		this.owner.updatePause();
	}
	
}
