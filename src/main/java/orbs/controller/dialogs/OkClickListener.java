package orbs.controller.dialogs;

import android.view.View;

/**
 * Closes the owning OkDialog on click and reports no choice to anyone.
 */
class OkClickListener implements View.OnClickListener
{
	final OkDialog owner;
	
	OkClickListener(OkDialog owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v) 
	{
        owner.dismiss();
	}
}
