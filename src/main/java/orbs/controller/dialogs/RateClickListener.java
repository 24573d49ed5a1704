package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports RATE to the owning RateDialog's listener first, then dismisses the dialog.
 */
class RateClickListener implements View.OnClickListener
{
	final RateDialog owner;
	
	RateClickListener(RateDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(RateChoice.RATE);
        owner.dismiss();
	}
}
