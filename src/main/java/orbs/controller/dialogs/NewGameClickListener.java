package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports NEW_GAME to the owning GameOverDialog's listener, then dismisses the dialog, in that
 * order.
 */
class NewGameClickListener implements View.OnClickListener
{
	final GameOverDialog owner;
	
	NewGameClickListener(GameOverDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(GameOverChoice.NEW_GAME);
        owner.dismiss();
	}
}
