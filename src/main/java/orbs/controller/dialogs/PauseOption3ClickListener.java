package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports OPTION3 to the owning PauseDialog's listener, then dismisses the dialog.
 */
class PauseOption3ClickListener implements View.OnClickListener 
{
	final PauseDialog owner;
	
	PauseOption3ClickListener (PauseDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(PauseOption.OPTION3);
        owner.dismiss();
	}
}
