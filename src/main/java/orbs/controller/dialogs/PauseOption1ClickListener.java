package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports OPTION1 to the owning PauseDialog's listener, then dismisses the dialog, in that order.
 */
class PauseOption1ClickListener implements View.OnClickListener 
{
	final PauseDialog owner;
	
	PauseOption1ClickListener(PauseDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
        owner.notifyChoice(PauseOption.OPTION1);
        owner.dismiss();
	}
}
