/*
 * Handles the rate dialog's choice: only RATE starts an ACTION_VIEW intent for the app's market
 * details page, and other choices do nothing.
 */
package orbs.controller;

import android.content.Intent;
import android.net.Uri;

import orbs.controller.dialogs.RateChoice;
import orbs.controller.dialogs.RateListener;

class RateActionListener implements RateListener {

	final HeaderClickListener owner;
	
	RateActionListener(final HeaderClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onChoice(RateChoice choice) {
		if (choice == RateChoice.RATE) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=app.orbs"));
			// owner.owner is the header listener's MainMenuActivity, used as the context that
			// starts the intent.
			this.owner.owner.startActivity(intent);
		}
	}
	
}
