/*
 * Forwards clicks to MainMenuActivity.loadSavedGame, which clears the auto-resume save and starts
 * GameActivity on the user save slot.
 */
package orbs.controller;

import android.view.View;

class LoadSavedGameClickListener implements View.OnClickListener {

	final MainMenuActivity owner;

	LoadSavedGameClickListener(final MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		this.owner.loadSavedGame();
	}
	
}
