/*
 * When the info dialog is cancelled, its reference in GameActivity is cleared and updatePause can
 * unblock the engine if no dialog remains.
 */
package orbs.controller;

import android.content.DialogInterface;

class InfoCancelListener implements DialogInterface.OnCancelListener {

	final GameActivity owner;
	
	InfoCancelListener(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.infoDialog = null;
		this.owner.updatePause();
	}
	
}
