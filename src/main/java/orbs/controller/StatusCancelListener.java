/*
 * When the status dialog is cancelled, it is forgotten so showStatusDialog can create a new one,
 * and updatePause can unblock the engine.
 */
package orbs.controller;

import android.content.DialogInterface;

class StatusCancelListener implements DialogInterface.OnCancelListener {

	final GameActivity owner;
	
	StatusCancelListener(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.statusDialog = null;
		this.owner.updatePause();
	}
	
}
