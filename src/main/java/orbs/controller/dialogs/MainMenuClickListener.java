package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports MAIN_MENU to the owning GameOverDialog's listener, then dismisses the dialog, in that
 * order.
 */
class MainMenuClickListener implements View.OnClickListener
{
	final GameOverDialog owner;
	
	MainMenuClickListener(GameOverDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(GameOverChoice.MAIN_MENU);
        owner.dismiss();
	}
}
