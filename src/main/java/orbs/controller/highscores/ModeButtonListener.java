/*
 * Passes a click on either mode control to the activity, which then opens the game-mode selection
 * dialog.
 */
package orbs.controller.highscores;

import android.view.View;

class ModeButtonListener 
	implements View.OnClickListener
{
	final HighscoresActivity activity;


	ModeButtonListener 
		( HighscoresActivity activity )
	{
		this.activity = activity;
	}


	@Override
	public void onClick 
		( View view ) 
	{
		activity.showModeDialog ();
	}
}
