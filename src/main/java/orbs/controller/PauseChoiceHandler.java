/*
 * Acts on the pause dialog: OPTION1 resumes play, OPTION2 saves to the user slot and returns to
 * the menu, and OPTION3 returns without saving.
 */
package orbs.controller;

import orbs.controller.dialogs.PauseListener;
import orbs.controller.dialogs.PauseOption;

class PauseChoiceHandler implements PauseListener {
	
	final GameActivity owner;
	
	PauseChoiceHandler(final GameActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onChoice(final PauseOption choice) {
		// Each branch nulls pauseDialog first, so showPauseMenu and updatePause no longer count it
		// as open.
		switch (choice) {
		case OPTION1:
			this.owner.pauseDialog = null;
			this.owner.updatePause();
			break;
			
		case OPTION2:
			this.owner.pauseDialog = null;
			this.owner.renderer.pause();
			this.owner.saveGame("user_save_game");
			this.owner.returnToMenu();
			break;
			
		case OPTION3:
			this.owner.pauseDialog = null;
			this.owner.returnToMenu();
			break;
			
		default:
			break;
		}
	}
	
}
