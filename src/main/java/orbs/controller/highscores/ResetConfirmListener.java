/*
 * Handles the answer to the reset prompt: only the first option (yes) clears the store it was
 * given and redraws the list. Any other choice leaves the scores unchanged.
 */
package orbs.controller.highscores;

import orbs.controller.dialogs.SelectListener;
import orbs.controller.dialogs.SelectOption;

class ResetConfirmListener
	implements SelectListener
{
	final HighscoresActivity activity;
	private final HighscoreStore store;


	ResetConfirmListener
		
		( HighscoresActivity activity, 
			HighscoreStore store )
	{
		this.activity = activity;
		this.store = store;
	}


	@Override
	public void onChoice ( SelectOption option ) 
	{
		if ( option == SelectOption.OPTION1 )
		{
			store.reset ();
			activity.updateList ();
		}
	}
}
