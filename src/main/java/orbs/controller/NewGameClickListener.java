/*
 * Clicks go through MainMenuActivity.startGame, which clears the auto-resume save and hands the
 * mode to the app before launching GameActivity.
 */
package orbs.controller;

import android.view.View;
import orbs.game.GameMode;

/**
 * Starts a normal game.
 *
 */
class NewGameClickListener implements View.OnClickListener {

	final MainMenuActivity owner;

	NewGameClickListener(final MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		this.owner.startGame(GameMode.Normal);
	}
	
}
