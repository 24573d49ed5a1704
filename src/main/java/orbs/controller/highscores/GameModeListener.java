/*
 * Handles the answer from the game-mode dialog: the first option picks Normal and any other picks
 * Quick.
 */
package orbs.controller.highscores;

import orbs.controller.dialogs.SelectListener;
import orbs.controller.dialogs.SelectOption;
import orbs.game.GameMode;

class GameModeListener
	implements SelectListener
{
	final HighscoresActivity activity;


	GameModeListener
		( 	HighscoresActivity activity )
	{
		this.activity = activity;
	}


	@Override
	public void onChoice ( SelectOption option ) 
	{
		if ( option == SelectOption.OPTION1 )
		{
			activity.gameMode = GameMode.Normal;
		}
		else
		{
			activity.gameMode = GameMode.Quick;
		}

		// A new store is needed because its preference keys depend on the mode; the list is then
		// redrawn from it.
		activity.highscores = new HighscoreStore 
			( activity.getApplicationContext (), activity.gameMode );
		activity.updateList ();
	}
}
