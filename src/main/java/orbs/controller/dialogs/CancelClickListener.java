/*
 * Reports CANCEL to the owning RateDialog's listener first, then dismisses the dialog.
 */
package orbs.controller.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final RateDialog owner;
	
	CancelClickListener(RateDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(RateChoice.CANCEL);
        owner.dismiss();
	}
}
