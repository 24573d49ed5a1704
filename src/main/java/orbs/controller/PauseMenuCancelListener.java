/*
 * When the pause dialog is cancelled, it is forgotten, so showPauseMenu can open it again, and
 * updatePause unblocks the engine if nothing else is showing.
 */
package orbs.controller;

import android.content.DialogInterface;

class PauseMenuCancelListener implements DialogInterface.OnCancelListener {

	final GameActivity owner;
	
	PauseMenuCancelListener(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.pauseDialog = null;
		this.owner.updatePause();
	}

}
