package orbs.controller.dialogs;

import android.view.View;

/**
 * Saves the game's bombs in normal mode, then switches the same GameOverDialog to the bonus view
 * instead of closing it.
 */
class OkButtonClickListener implements View.OnClickListener 
{
	final GameOverDialog owner;
	
	OkButtonClickListener(GameOverDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		if (owner.game.isNormalMode())
		{
			owner.game.saveBombs();
		}
        owner.showBonusView();
	}
}
