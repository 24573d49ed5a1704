/*
 * Clicks start a quick-mode game through MainMenuActivity.startGame, which clears the auto-resume
 * save and sets the app's mode before launching GameActivity.
 */
package orbs.controller;

import android.view.View;
import orbs.game.GameMode;

/**
 * Starts a game in quick mode.
 *
 */
class QuickGameClickListener implements View.OnClickListener {
	
	final MainMenuActivity owner;
	
	QuickGameClickListener(final MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.startGame(GameMode.Quick);
	}
	
}
