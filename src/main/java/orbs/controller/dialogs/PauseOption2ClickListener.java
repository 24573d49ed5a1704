package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports OPTION2 to the owning PauseDialog's listener, then dismisses the dialog.
 */
class PauseOption2ClickListener implements View.OnClickListener 
{
	final PauseDialog owner;
	
	PauseOption2ClickListener(PauseDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(PauseOption.OPTION2);
        owner.dismiss();
	}
}
