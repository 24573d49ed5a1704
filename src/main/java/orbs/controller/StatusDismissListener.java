/*
 * On dismissal, the status dialog reference is cleared, letting showStatusDialog make a new one
 * and updatePause unblock the engine if nothing remains.
 */
package orbs.controller;

import android.content.DialogInterface;

class StatusDismissListener implements DialogInterface.OnDismissListener {
	
	final GameActivity owner;
	
	StatusDismissListener(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.owner.statusDialog = null;
		this.owner.updatePause();
	}
	
}
