/*
 * Saves the name typed in GameOverDialog's highscore view. It hides the keyboard, keeps the first
 * line of the text, and stores it as the last player name. It then submits the score captured when
 * the view was built and moves the same dialog on: to the bonus view in normal mode, or to the
 * main menu view otherwise.
 */
package orbs.controller.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import orbs.controller.highscores.HighscoreStore;
import orbs.game.GameMode;

class SaveNameClickListener  implements View.OnClickListener 
{
	
	final GameOverDialog owner;
	private final Context context;
	private final EditText text;
	private final SharedPreferences settings;
	/**
	 * Captured when the highscore view was built, not read again from the game on click.
	 */
	private final int score;
	private final int levelsCleared;
	private final GameMode mode;
	
	SaveNameClickListener(GameOverDialog owner,Context ctx,EditText text,
			SharedPreferences settings,int score,int levelsCleared,GameMode mode)
	{
		this.owner = owner;
		this.context = ctx;
		this.text = text;
		this.settings = settings;
		this.score = score;
		this.levelsCleared = levelsCleared;
		this.mode = mode;
	}
	
	
	
	public void onClick(View v) 
	{
		InputMethodManager imm =
			(InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the dialog's content is replaced.
		imm.hideSoftInputFromWindow(this.text.getWindowToken(), 0);		
						
		String userName = this.text.getText().toString();
		
		// The platform line separator, used as the split pattern below.
		String newline = System.getProperty("line.separator");
		// Keeps only the first line, so "Ann\nBob" becomes "Ann". An empty field, or one of line
		// breaks alone, yields an empty name, not an error.
		String[] lines = userName.split(newline, -1);
		userName = lines[0];
		
		final SharedPreferences.Editor editor = this.settings.edit();
		editor.putString("last_player_name_key", userName);
		// commit writes synchronously, so the name is stored before the score is submitted.
		editor.commit();
        
		HighscoreStore.submitScore(this.score, this.levelsCleared, userName, this.context,this.mode);
        
        // Mirrors OkButtonClickListener: normal mode saves bombs before showing the bonus view,
        // while other modes go straight to the main menu view.
        if (this.owner.game.isNormalMode())
        {
        	this.owner.game.saveBombs();
        	this.owner.showBonusView();
        }
        else
        {
        	this.owner.showMainMenuView();
        }
	}

}
