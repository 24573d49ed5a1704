/*
 * Acts on the game-over dialog: NEW_GAME clears it and restarts inside the same activity, while
 * MAIN_MENU clears it and leaves; other choices are ignored.
 */
package orbs.controller;

import orbs.controller.dialogs.GameOverChoice;
import orbs.controller.dialogs.GameOverListener;

class RestartDialogListener implements GameOverListener {
	
	final GameActivity owner;
	
	RestartDialogListener(GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onChoice(final GameOverChoice choice) {
		if (choice == GameOverChoice.NEW_GAME) {
			this.owner.restartDialog = null;
			// This runs before restartGame, so it updates the old engine before a new one replaces
			// it.
			this.owner.updatePause();
			this.owner.restartGame();
		} else if (choice == GameOverChoice.MAIN_MENU) {
			this.owner.restartDialog = null;
			this.owner.returnToMenu();
		}
	}
	
}
