/*
 * Opens the achievements screen: a click on any view this listener is attached to starts
 * AchievementsActivity from the owning main menu.
 */
package orbs.controller;

import android.content.Intent;
import android.view.View;

import orbs.controller.achievements.AchievementsActivity;

class AchievementsClickListener implements View.OnClickListener {

	final MainMenuActivity owner;
	
	AchievementsClickListener(final MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.startActivity(new Intent(this.owner, AchievementsActivity.class));
	}

}
