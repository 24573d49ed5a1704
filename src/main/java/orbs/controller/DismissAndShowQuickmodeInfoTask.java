/*
 * Posted by GameActivity after each rendered frame; it dismisses the status dialog, whose dismiss
 * listener nulls the field, then may show the quick-mode info dialog.
 */
package orbs.controller;

import app.orbs.R;
import orbs.game.GameMode;

class DismissAndShowQuickmodeInfoTask implements Runnable {
	
	final GameActivity owner;
	
	DismissAndShowQuickmodeInfoTask(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.statusDialog != null) {
			this.owner.statusDialog.dismiss();
		}
		// This needs quick mode and a true result from the app's setFlagOnce call for this key.
		if ((this.owner.engine.getMode() == GameMode.Quick)
				&& this.owner.getOrbsApp().setFlagOnce(
						"displayQuickmodeInfoKey")) {
			this.owner.showInfoDialog(R.layout.quickmode_info_dialog);
		}
	}
	
}
