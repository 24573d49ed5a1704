package orbs.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.orbs.R;

import java.util.Locale;

import orbs.OrbsApplication;
import orbs.SettingsActivity;
import orbs.game.GameMode;

/**
 * Main menu of the app.
 */
public class MainMenuActivity extends Activity {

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

		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView below, or the platform rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_menu);

		// set the listeners for the main navigation buttons
		View.OnClickListener load = new LoadSavedGameClickListener(this);
		// Each action has a text button and an orb that share one listener.
		findViewById(R.id.LOAD_SAVED_GAME_BUTTON).setOnClickListener(load);
		findViewById(R.id.LOAD_SAVED_GAME_ORB).setOnClickListener(load);
		
		View.OnClickListener newGame = new NewGameClickListener(this);
		findViewById(R.id.START_NEW_GAME_BUTTON).setOnClickListener(newGame);
		findViewById(R.id.START_NEW_GAME_ORB).setOnClickListener(newGame);

		View.OnClickListener quickMode = new QuickGameClickListener(this);
		findViewById(R.id.START_QUICK_GAME_BUTTON).setOnClickListener(quickMode);
		findViewById(R.id.START_QUICK_GAME_ORB).setOnClickListener(quickMode);

		View.OnClickListener highscores = new HighscoresClickListener(this);
		findViewById(R.id.HIGHSCORES_BUTTON).setOnClickListener(highscores);
		findViewById(R.id.HIGHSCORES_ORB).setOnClickListener(highscores);
		
		View.OnClickListener header = new HeaderClickListener(this);
		findViewById(R.id.HEADER_IMAGE).setOnClickListener(header);
		
		View.OnClickListener achievements = new AchievementsClickListener(this);
		findViewById(R.id.ACHIEVEMENTS_BUTTON).setOnClickListener(achievements);
		findViewById(R.id.ACHIEVEMENTS_ORB).setOnClickListener(achievements);

		// display the app's version number and author in the footnote
		TextView footnote = (TextView) findViewById(R.id.FOOTNOTE);
		// ARGB value: white with alpha 0xAA, 170 of 255, about 67% opaque.
		footnote.setTextColor(0xAAFFFFFF);
		String footnoteText = "Orbs v" + getOrbsApp().getVersionName() + " - " + getString(R.string.simon_voelcker) + " - 2013";
		footnote.setText(footnoteText);

		// remember the version of the app that was last launched
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getOrbsApp());
		// The default 0 means no version was stored yet, so the first launch always writes the
		// current code.
		final int lastVersion = prefs.getInt("last_known_app_version", 0);
		final int appVersion = getOrbsApp().getVersionCode();
		
		// save the version number
		if (lastVersion != appVersion) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("last_known_app_version", appVersion);
			// commit writes synchronously, before onCreate returns.
			editor.commit();
		}
	}

	/**
	 * Helper method to save typing in each activity of the app.
	 * @return gets a casted instance of this activity's getApplicationContext()
	 */
	protected OrbsApplication getOrbsApp() {
		return (OrbsApplication) getApplicationContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// any auto-resume game save is deleted when the menu is resumed
		getOrbsApp().clearKeys("auto_save_game");
		
		// we check whether a saved game exists and if so, display the related
		// buttons as available to the user.
		boolean savedGame = (getOrbsApp().loadKeys("user_save_game") != null);
		// GameActivity clears the user slot once it loads it, so these buttons hide again after a
		// single load.
		View button1 = findViewById(R.id.LOAD_SAVED_GAME_BUTTON);
		View button2 = findViewById(R.id.LOAD_SAVED_GAME_ORB);
		button1.setVisibility(savedGame ? View.VISIBLE : View.GONE);
		button2.setVisibility(savedGame ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			
			// we have all of our settings in a separate activity
			Intent settingsActivity = new Intent(this, SettingsActivity.class);
			startActivity(settingsActivity);
			break;
			
		default:
			break;
		}
		// Every item reports itself handled, including items without a case.
		return true;
	}

	final void loadSavedGame() {
		// first we make sure that there is no auto-resume save
		getOrbsApp().clearKeys("auto_save_game");
		
		// then we start the game activity, passing the name of the save slot
		// that it should load the game from
		Intent startGameActivity = new Intent(this, GameActivity.class);
		// GameActivity loads this slot in preference to the auto-save slot.
		final Bundle extras = new Bundle();
		extras.putString("LOAD_GAME_SLOT", "user_save_game");
		startGameActivity.putExtras(extras);
		startActivity(startGameActivity);
	}

	final void startGame(final GameMode mode) {
		// make sure an auto-resume save does not exist
		getOrbsApp().clearKeys("auto_save_game");

		// we set the current mode, then launch a new game activity
		getOrbsApp().startGame(mode);
		// GameActivity.onResume builds its engine from the mode set just above.
		Intent startGameActivity = new Intent(this, GameActivity.class);
		startActivity(startGameActivity);
	}
}
