package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports OPTION2 to the owning SelectOptionDialog's listener, then dismisses the dialog, in that
 * order.
 */
class SelectOption2ClickListener implements View.OnClickListener 
{
	final SelectOptionDialog owner;
	
	SelectOption2ClickListener(SelectOptionDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
		owner.notifyChoice(SelectOption.OPTION2);
        owner.dismiss();
	}
}
