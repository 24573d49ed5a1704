package orbs.controller.dialogs;

import android.view.View;

/**
 * Reports OPTION1 to the owning SelectOptionDialog's listener, then dismisses the dialog, in that
 * order.
 */
class SelectOption1ClickListener  implements View.OnClickListener 
{
	final SelectOptionDialog owner;
	
	SelectOption1ClickListener(SelectOptionDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
        owner.notifyChoice(SelectOption.OPTION1);
        owner.dismiss();
	}
	
}
