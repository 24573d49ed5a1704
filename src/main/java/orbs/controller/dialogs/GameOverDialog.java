/*
 * End-of-game dialog that swaps layouts in place and can't be cancelled. The constructor picks the
 * first view: the name-entry view when HighscoreStore reports a highscore, else an OK view in
 * normal mode, else the new game/main menu view. SaveNameClickListener and OkButtonClickListener
 * later switch it to the bonus or main menu view. The choice reaches the listener through
 * NewGameClickListener and MainMenuClickListener, which then dismiss the dialog.
 */
package orbs.controller.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.orbs.R;
import orbs.controller.highscores.HighscoreStore;
import orbs.game.GameMode;
import orbs.game.GameSession;
import orbs.game.StopReason;

public class GameOverDialog extends Dialog
{
	/**
	 * Package-private so the click listeners here can read the session's mode and save its bombs.
	 */
	GameSession game = null;
	private Context context = null;
	    
    protected GameOverListener listener  = null;
        
    public GameOverDialog(Context context, GameSession game) 
    {
        super(context);
        
        this.context = context;
        this.game = game;
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent colour, so only the layout's own drawing is visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
     
        // The back key can't close it, so the player leaves through a button.
        super.setCancelable(false);
        
        // The highscore check runs first and wins over the mode check.
        if (HighscoreStore.checkHighscore(game.getScore(), this.context, game.getMode()))
        {
        	this.showHighscoreView();
        }
        else
        {
        	if (game.isNormalMode())
        	{
        		this.showOkView();
        	}
        	else
        	{
        		this.showGameOverView();
        	}
        }
    }
    
    void showHighscoreView()
    {
    	this.setContentView(R.layout.game_over_highscore_view);
        // Captured now and handed to SaveNameClickListener, which submits them when the name is
        // saved.
        final int score = this.game.getScore();
        final int levelsCleared = this.game.getLevelsCleared();
        final GameMode mode = this.game.getMode(); 
        				
		final Context ctx = this.context;	
		
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		final EditText text = (EditText) findViewById(R.id.editText1);
        text.setLines(1);
        // Prefills the name saved last time, or the localised your_name text when none is stored.
        text.setText(settings.getString("last_player_name_key", 
        		  getContext().getString(R.string.your_name)));
		
		Button b = (Button) findViewById(R.id.button1); 
		b.setOnClickListener(new SaveNameClickListener(this,ctx,text,settings,score,levelsCleared,mode));
    }
    
    void showOkView()
    {
    	this.setContentView(R.layout.game_over_ok_view);
    	
        Button b1 = (Button) findViewById(R.id.ok_button);
        b1.setOnClickListener(new OkButtonClickListener(this));        
    }
    
    void showGameOverView()
    {
    	this.setContentView(R.layout.game_over_new_game_main_menu_view);
    	this.bindButtons();
        
        TextView gameOverText = (TextView)findViewById(R.id.game_over_text);
     
        StopReason reason = this.game.getStopReason();
        
        // Only NoOptions and Timeout set text; any other reason keeps the layout's default text.
        if (reason == StopReason.NoOptions)
        	gameOverText.setText(context.getString(R.string.game_over)+"\n"+context.getString(R.string._no_more_options_));
        else if (reason == StopReason.Timeout)
        	gameOverText.setText(context.getString(R.string.game_over)+"\n"+context.getString(R.string._time_ran_out_));
    }
    
    void showBonusView()
    {
    	this.setContentView(R.layout.bonus_view);
    	
    	TextView coinCount = (TextView)findViewById(R.id.coin_count);
    	coinCount.setText(Integer.toString(game.getScore()));
    	
    	TextView bombCount = (TextView)findViewById(R.id.bomb_count);
    	// A reward of 3 shows as "+3", while the coin count shows the score unchanged.
    	bombCount.setText("+" + Integer.toString(game.getBombRewardCount()));
    	
    	this.bindButtons();
    }
    
    void showMainMenuView()
    {
    	this.setContentView(R.layout.new_game_main_menu_view);
    	this.bindButtons();
    }
        		    
    /**
     * Each setContentView replaces the views, so callers must bind again after it. The current
     * layout must hold both button ids, or findViewById returns null and this throws.
     */
    void bindButtons()
    {
        Button b1 = (Button) findViewById(R.id.new_game_button);
        b1.setOnClickListener(new NewGameClickListener(this));
        
        Button b2 = (Button) findViewById(R.id.main_menu_button);
        b2.setOnClickListener(new MainMenuClickListener(this));
        
    }
    
    public void setListener(GameOverListener listener)
    {
    	this.listener = listener;
    }
    
    /**
     * With no listener set, the choice is dropped, though the click listeners still dismiss the
     * dialog.
     */
    protected void notifyChoice(GameOverChoice choice)
    {
    	if (this.listener != null)
    	{
    		this.listener.onChoice(choice);
    	}
    }
}
