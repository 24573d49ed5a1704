/*
 * Passes a click on either reset control to the activity, which asks for confirmation before any
 * scores are cleared.
 */
package orbs.controller.highscores;

import android.view.View;

class ResetButtonListener 
	implements View.OnClickListener
{
	final HighscoresActivity activity;


	ResetButtonListener 
		( HighscoresActivity activity )
	{
		this.activity = activity;
	}


	@Override
	public void onClick 
		( View view ) 
	{
		activity.confirmReset ();
	}
}
