/*
 * Shows the inventory info dialog on the UI thread without storing it in infoDialog, so
 * updatePause and the other dialogs ignore it.
 */
package orbs.controller;

import app.orbs.R;
import orbs.controller.dialogs.OkDialog;

class ShowInventoryInfoTask implements Runnable {
	
	final GameActivity owner;
	
	ShowInventoryInfoTask(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		OkDialog dialog = new OkDialog(this.owner, R.layout.inventory_info_dialog);
		dialog.show();
	}
	
}
