package orbs.controller;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.orbs.R;

import java.util.Locale;

import orbs.GameKeys;
import orbs.OrbsApplication;
import orbs.board.FrameListener;
import orbs.board.GameRenderer;
import orbs.controller.dialogs.GameOverDialog;
import orbs.controller.dialogs.OkDialog;
import orbs.controller.dialogs.PauseDialog;
import orbs.controller.dialogs.StatusDialog;
import orbs.game.GameListener;
import orbs.game.GameMode;
import orbs.game.GameSession;

/**
 * Activity that hosts a running game.
 */
public class GameActivity extends Activity implements GameListener,
		FrameListener {

	// global resources: the UI handler, the game engine and its renderer
	private Handler handler = null;
	/**
	 * Both are created on the first onResume and replaced together by restartGame, so the renderer
	 * always draws the engine stored here.
	 */
	GameSession engine = null;
	GameRenderer renderer = null;
	
	// save slot to load when the activity resumes
	private String pendingLoadSlot = null;
	
	// elements used to display the orbs board
	private GLSurfaceView glView = null;
	
	// dialogs for the game, in order of precedence:
	// 1. restart dialog
	// 2. pause dialog
	// 3. info dialog
	// 4. status dialog
	GameOverDialog restartDialog = null;
	/**
	 * A field is set when its dialog is shown and reset to null by that dialog's listeners;
	 * updatePause blocks the engine while any of them is set.
	 */
	PauseDialog pauseDialog = null;
	OkDialog infoDialog = null;
	StatusDialog statusDialog = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// the app closes itself on chinese locales
		Locale locale = getApplicationContext().getResources().getConfiguration().locale;
		if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
			Toast.makeText(this, "Hello China", Toast.LENGTH_LONG).show();
			super.finish();
		}

		// prepare the activity for the full-screen mode that we're about to start
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before any setContentView, which here only happens later
		// in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// the intent may contain a load game slot: if it does, we'll load the
		// game onResume() and immediately clear that key, so that we don't
		// reload the game if the activity gets paused/resumed in the meantime
		Bundle extras = super.getIntent().getExtras();
		// getExtras() is null when the intent carries no extras, as for a plain new game started
		// from the menu.
		if (extras != null) {
			pendingLoadSlot = extras.getString("LOAD_GAME_SLOT");
		}
		// The no-argument Handler binds to the looper of the thread running onCreate, so posted
		// tasks show their dialogs on the activity's main thread.
		handler = new Handler();
	}

	/**
	 * Helper method to save typing in each activity of the app.
	 * @return gets a casted instance of this activity's getApplicationContext()
	 */
	protected OrbsApplication getOrbsApp() {
		return (OrbsApplication) getApplicationContext();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// we pause the renderer and save the current game state to the
		// auto-resume slot
		renderer.pause();
		// Every pause writes the auto-save slot; onResume reads it back when no load slot is
		// pending, and the main menu clears it when it resumes.
		saveGame("auto_save_game");
		
		// The surface is paused after the save, and glView.onResume in onResume balances this
		// call.
		this.glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// if there's no active game, we start a new gameplay session
		if (engine == null) {
			// The engine is kept across pause and resume; only the first resume creates it.
			engine = new GameSession(OrbsApplication.currentMode, getOrbsApp());
			engine.addListener(this);
		}
		
		// display the status dialog
		showStatusDialog();

		// resume the application: if there is a pending load game slot defined, 
		// load and restore the orbs board from there;  otherwise try looking
		// for a saved auto-resume game
		GameKeys keys = null;
		// The load slot is cleared right after reading, so a user save loads only once and later
		// resumes fall back to the auto-save slot.
		if (pendingLoadSlot != null) {
			keys = getOrbsApp().loadKeys(pendingLoadSlot);
			getOrbsApp().clearKeys(pendingLoadSlot);
			pendingLoadSlot = null;
		} else {
			keys = getOrbsApp().loadKeys("auto_save_game");
		}
		
		// if there is a saved game, we restore it onto the current engine
		if (keys != null) {
			// restore the engine from the saved keys and make its mode the
			// app's current mode
			engine.restoreFrom(keys);
			// The restored mode becomes the app's current mode, which restartGame later uses for
			// the next engine.
			getOrbsApp().startGame(engine.getMode());
		} 
		// if there isn't a saved game and the current mode is 'normal', 
		// we award any saved bombs to the new engine 
		else if (OrbsApplication.currentMode == GameMode.Normal) {
			// Saved bombs go only to a fresh Normal game, never to one restored from a slot.
			engine.awardSavedBombs();
		}
	
		// the renderer is created once for the engine and then resumed
		if (renderer == null) {
			renderer = new GameRenderer(engine, this);
			renderer.addFrameListener(this);
		}
		// Runs on every resume to balance renderer.pause() in onPause.
		renderer.resume();
		
		// the OpenGL surface is set up once, with the renderer drawing the
		// board and handling touch input
		if (glView == null) {
			glView = new GLSurfaceView(this);
			glView.setRenderer(renderer);
			glView.setOnTouchListener(renderer);
			setContentView(glView);
		}
		this.glView.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the game directly; it opens the pause menu, which holds the exits.
		showPauseMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The menu key is consumed here; every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPauseMenu();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Serialize the current game session and the current orbs board
	 * to the specified save slot key such that the game can later 
	 * be resumed from the same state.
	 * @param keyName save slot name to save the game to
	 */
	void saveGame(final String keyName) {
		// if there isn't a valid engine or if the game is already over, 
		// the relevant save slot is cleared
		if ((this.engine == null) || this.engine.isGameOver()) {
			getOrbsApp().clearKeys(keyName);
			return;
		}
		
		// save both the current engine status string and the board encoding
		// into a GameKeys instance, which is then written into the save slot
		try {
			// Any exception while encoding or storing ends in a cleared slot instead of a partial
			// save.
			final String engineString = this.engine.toSaveString();
			final String boardString = renderer.getBoard().saveState();
			GameKeys keys = new GameKeys(engineString, boardString);
			getOrbsApp().saveKeys(keyName, keys);
		} catch (Exception ex) {
			getOrbsApp().clearKeys(keyName);
		}
	}

	/**
	 * Restart the game when the player selects new game from the restart
	 * dialog that is displayed when the game is over.
	 */
	final void restartGame() {
		// we clear the auto-resume slot and start a new game engine
		getOrbsApp().clearKeys("auto_save_game");
		this.engine = new GameSession(OrbsApplication.currentMode, getOrbsApp());

		// if the new game is a normal game, we award any saved bombs to it
		if (OrbsApplication.currentMode == GameMode.Normal) {
			this.engine.awardSavedBombs();
		}
		
		// we add this activity as a listener for the new engine and create
		// and resume a renderer for it
		this.engine.addListener(this);
		renderer = new GameRenderer(this.engine, this);
		renderer.addFrameListener(this);
		renderer.resume();

		// we finally swap the old OpenGL surface for a new one 
		GLSurfaceView v = new GLSurfaceView(this);
		v.setRenderer(renderer);
		v.setOnTouchListener(renderer);
		setContentView(v);
		glView = v;
	}
	
	final void returnToMenu() {
		// bring the main menu to the top of the activity stack
		Intent intent = new Intent(this, MainMenuActivity.class);
		// CLEAR_TOP closes every activity above the existing menu instead of stacking another menu
		// on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// we finish this activity, so that it is no longer on the stack
		finish();
	}
	
	@Override
	public void onGameOver() {
		// Each callback only posts a task, so the dialog work runs later on the handler's thread
		// rather than inside the engine or renderer call.
		handler.post(new RestartDialogTask(this));
	}
	
	@Override
	public void onShowInventoryInfo() {
		this.handler.post(new ShowInventoryInfoTask(this));
	}

	@Override
	public void onShowQuickmodeInfo() {
		this.handler.post(new ShowQuickmodeInfoTask(this));
	}

	@Override
	public void onFrame() {
		this.handler.post(new DismissAndShowQuickmodeInfoTask(this));
	}

	final void updatePause() {
		// we update the engine's blocked property when a dialog is either 
		// displayed or dismissed, e.g. to pause the game while the player
		// interacts with the dialog options
		if (this.engine != null) {
			// The engine is blocked exactly when a dialog field is set; setBlocked is called only
			// when that state has to change.
			final boolean isEngineBlocked = this.engine.isBlocked();
			final boolean areDialogsVisible = ((this.restartDialog != null) 
					|| (this.pauseDialog != null) || (this.infoDialog != null) 
					|| (this.statusDialog != null));
			if (isEngineBlocked && (areDialogsVisible == false)) {
				this.engine.setBlocked(false);
			}
			if (areDialogsVisible && (isEngineBlocked == false)) {
				this.engine.setBlocked(true);
			}
		}
	}

	final void showRestartDialog() {
		// if there is no current restart dialog, we create, configure and
		// display a new one
		if (this.restartDialog == null) {
			// restartDialog is assigned before the other dialogs are dismissed, so their dismiss
			// listeners' updatePause calls still see a dialog and keep the engine blocked.
			this.restartDialog = new GameOverDialog(this, this.engine);
			this.restartDialog.setListener(new RestartDialogListener(this));
			this.restartDialog.show();
			// when the game's over, the pause dialog is dismissed
			if (this.pauseDialog != null) {
				this.pauseDialog.dismiss();
			}
			// we do the same for the information and status dialogs
			if (this.infoDialog != null) {
				this.infoDialog.dismiss();
			}
			if (this.statusDialog != null) {
				this.statusDialog.dismiss();
			}
			updatePause();
		}
	}

	private void showPauseMenu() {
		// if there is no current pause dialog or game over dialog, we show
		// a new pause dialog to allow the user to interact with the menu
		if ((this.restartDialog == null) && (this.pauseDialog == null)) {
			final String resume = getString(R.string.resume_game);
			final String save = getString(R.string.save_game);
			final String menu = getString(R.string.main_menu);
			this.pauseDialog = new PauseDialog(this, resume, save, menu);
			this.pauseDialog.setListener(new PauseChoiceHandler(this));
			this.pauseDialog.setOnCancelListener(new PauseMenuCancelListener(
					this));
			this.pauseDialog.show();
			// when the pause dialog is shown, we dismiss any currently
			// displayed information or status dialogs
			if (this.infoDialog != null) {
				this.infoDialog.dismiss();
			}
			if (this.statusDialog != null) {
				this.statusDialog.dismiss();
			}
			updatePause();
		}
	}

	public void showInfoDialog(final int layoutId) {
		// if there is no current information, pause or game over dialog, 
		// we show a new information dialog with the provided layout
		if ((this.restartDialog == null) && (this.pauseDialog == null) 
				&& (this.infoDialog == null)) {
			// The info dialog yields to the restart and pause dialogs and is never doubled; only
			// the status dialog ranks below it.
			this.infoDialog = new OkDialog(this, layoutId);
			this.infoDialog.setOnDismissListener(new InfoDismissListener(this));
			this.infoDialog.setOnCancelListener(new InfoCancelListener(this));
			this.infoDialog.show();
			// when the information dialog is shown, we dismiss any
			// currently displayed status dialog
			if (this.statusDialog != null) {
				this.statusDialog.dismiss();
			}
			updatePause();
		}
	}

	private void showStatusDialog() {
		// when no status or other dialog currently exists, we create and
		// show a new status dialog on top of the current board
		if ((this.restartDialog == null) && (this.pauseDialog == null) 
				&& (this.infoDialog == null) && (this.statusDialog == null)) {
			// Lowest in precedence, the status dialog appears only when no other dialog is
			// present.
			this.statusDialog = new StatusDialog(this);
			this.statusDialog.setOnDismissListener(new StatusDismissListener(this));
			this.statusDialog.setOnCancelListener(new StatusCancelListener(this));
			this.statusDialog.show();
			updatePause();
		}
	}

}
