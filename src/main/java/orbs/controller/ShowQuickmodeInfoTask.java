/*
 * Posted from onShowQuickmodeInfo; in quick mode it asks for the info dialog, which showInfoDialog
 * skips while a restart, pause or info dialog is open.
 */
package orbs.controller;

import app.orbs.R;
import orbs.game.GameMode;

class ShowQuickmodeInfoTask implements Runnable {

	final GameActivity owner;

	ShowQuickmodeInfoTask(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.engine.getMode() == GameMode.Quick) {
			this.owner.showInfoDialog(R.layout.quickmode_info_dialog);
		}
	}

}
