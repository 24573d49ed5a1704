package orbs.controller;

import android.content.Intent;
import android.view.View;

import orbs.controller.highscores.HighscoresActivity;

/**
 * One instance serves both the highscores button and its orb.
 */
class HighscoresClickListener implements View.OnClickListener {

	final MainMenuActivity owner;

	HighscoresClickListener(final MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// if the player touched the highscores button from the main menu,
		// we start a new intent for the highscores activity to appear
		this.owner.startActivity(new Intent(this.owner, HighscoresActivity.class));
	}

}
