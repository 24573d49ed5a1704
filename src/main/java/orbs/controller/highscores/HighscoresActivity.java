/*
 * Shows the highscore table for one game mode and lets the user switch the mode or clear the
 * table. onCreate wires the mode and reset controls to listeners that call back into
 * showModeDialog and confirmReset. The current mode and its store live in package-visible fields
 * that GameModeListener and ResetConfirmListener also write or read. Each completed dialog choice
 * ends in updateList, which rebuilds the adapter from the store's current entries.
 */
package orbs.controller.highscores;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import app.orbs.R;

import java.util.Locale;

import orbs.controller.dialogs.SelectOptionDialog;
import orbs.game.GameMode;

public class HighscoresActivity 
	extends Activity 
{
	GameMode gameMode = null;
	HighscoreStore highscores = null;


	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		
		// For a China or Chinese locale a toast is shown and the activity is asked to finish; the
		// rest of onCreate still runs.
		if ( getApplicationContext ().getResources ().getConfiguration ().locale.equals ( Locale.CHINA ) 
			|| getApplicationContext ().getResources ().getConfiguration ().locale.equals ( Locale.CHINESE ) )
		{
			Toast.makeText ( this, "Hello China", Toast.LENGTH_LONG ).show ();
			super.finish ();
		}
		
		getWindow ().setFlags 
			( 
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);

		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature ( Window.FEATURE_NO_TITLE );

		setContentView ( R.layout.highscores );

		// The orb and the button share one listener, so either control opens the same dialog.
		View.OnClickListener modebtnListener = new ModeButtonListener ( this );
		findViewById ( R.id.SELECT_ORB ).setOnClickListener ( modebtnListener );
		findViewById ( R.id.SELECT_BUTTON ).setOnClickListener ( modebtnListener );

		View.OnClickListener resetbtnListener = new ResetButtonListener ( this );
		findViewById ( R.id.RESET_BUTTON ).setOnClickListener ( resetbtnListener );
		findViewById ( R.id.RESET_ORB ).setOnClickListener ( resetbtnListener );

		// Normal is the starting mode; onResume, which runs after onCreate, builds the store for
		// it.
		gameMode = GameMode.Normal;
	}


	@Override 
	protected void onResume () 
	{
		super.onResume ();

		// The store reads preferences only when it is built, so rebuilding it on every resume
		// picks up scores saved since the last one.
		highscores = new HighscoreStore ( getApplicationContext (), gameMode );

		updateList ();
	}


	final void confirmReset ()
	{
		// The listener keeps the store that is current at this moment, so it resets that store
		// even if the mode changes afterwards.
		HighscoreStore store = highscores;
		SelectOptionDialog dlg = new SelectOptionDialog 
        	( 
        		this, getString ( R.string.really_ ), 
        		getString ( R.string.yes_ ), 
        		getString ( R.string.no_ ) 
        	);
    
	    dlg.setListener ( new ResetConfirmListener ( this, store ) );
	    dlg.show ();	
	}


	final void showModeDialog ()
	{
		SelectOptionDialog dlg = new SelectOptionDialog 
    	( 
    		this, getString ( R.string.select_game_mode_ ), 
    		getString ( R.string.normal_mode ), 
    		getString ( R.string.quick_mode ) 
    	);
    
	    dlg.setListener ( new GameModeListener ( this ) );
	    dlg.show ();	
	}


	final void updateList ()
	{
		HighscoreAdapter adapter = new HighscoreAdapter ( 
            getApplicationContext(),
            getLayoutInflater(),
            highscores.getEntries () );

	    ListView lv = (ListView) findViewById ( R.id.HIGHSCORE_LIST );
	    lv.setAdapter ( adapter );

	    // The list is for display only, so focus and click handling on it are switched off.
	    lv.setFocusable ( false );
	    lv.setClickable ( false );
	    lv.setFocusableInTouchMode ( false );
	    lv.setItemsCanFocus ( false );
	    lv.setLongClickable ( false );
	}
}
