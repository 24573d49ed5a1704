/*
 * Tapping the main menu header opens a rate dialog; its choice goes to a RateActionListener, which
 * reaches the activity through this listener's owner.
 */
package orbs.controller;

import android.view.View;

import orbs.controller.dialogs.RateDialog;

class HeaderClickListener implements View.OnClickListener {

	final MainMenuActivity owner;
	
	HeaderClickListener(final MainMenuActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		final RateDialog dialog = new RateDialog(this.owner);
		dialog.setListener(new RateActionListener(this));
		dialog.show();
	}
	
}
