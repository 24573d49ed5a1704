package orbs;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import orbs.board.Dimens;
import orbs.board.Orb;
import orbs.effect.AnimatedEffect;
import orbs.game.Achievement;
import orbs.game.GameMode;

/**
 * This class is used for all application-wide initialization.
 */
public class OrbsApplication extends Application {
	/**
	 * Mode whose sizes were last computed by startGame; a change of mode forces them to be
	 * recomputed.
	 */
	public static GameMode currentMode = null;
	public static boolean initialized = false;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Achievement.findByName reads the registry, so loadAll must run here before any
		// GameSession unlocks or looks up an achievement.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Build the orb catalog and the achievement registry
		Orb.initCatalog();
		Achievement.loadAll(prefs, this);
	}
	
	public int getVersionCode() {
		int code = 0;
		
		try {
			// Returns 0 if the package lookup fails.
			code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return code;
	}
	
	public String getVersionName() {
		String name = "1.0";
		
		try {
			// Keeps "1.0" if the package lookup fails.
			name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return name;
	}
	
	public void startGame(GameMode mode) {
		// Sizes depend on the display and the mode, so they are rebuilt only on the first call or
		// when the mode changes.
		if (!initialized || currentMode != mode) {
			// Cleared first so that if computing the sizes throws, the next call tries again.
			initialized = false;
			
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			
			Dimens.computeSizes(metrics, mode);
			AnimatedEffect.initSpecs();
			
			currentMode = mode;
			initialized = true;
		}
	}
	
	/**
	 * Sets an application flag once. If the flag has already been set,
	 * this method does nothing and returns false. Otherwise, it sets
	 * the flag and returns true.
	 * 
	 * @param key
	 * @return True if the flag has been set.
	 */
	public boolean setFlagOnce(String key) {
		boolean flagWasSet = false;
		// commit() writes synchronously, so a second call right after this one sees the flag and
		// returns false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (!prefs.getBoolean(key, false)) {
			Editor editor = prefs.edit();
			editor.putBoolean(key, true);
			editor.commit();
			flagWasSet = true;
		}
		
		return flagWasSet;
	}
	
	/**
	 * Saves the keys for the specified save slot.
	 * 
	 * @param slot
	 * @param keys
	 */
	public void saveKeys(String slot, GameKeys keys) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		// Keys are suffixed with the slot, so each slot keeps its own saved session.
		editor.putString("safegame_game_key" + slot, keys.gameKey);
		editor.putString("safegame_orbs_key" + slot, keys.orbsKey);
		editor.commit();
	}
	
	/**
	 * Clears the keys for the specified save slot.
	 * 
	 * @param slot
	 */
	public void clearKeys(String slot) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		// For SharedPreferences, putting a null string removes the key, which makes loadKeys
		// return null afterwards.
		editor.putString("safegame_game_key" + slot, null);
		editor.putString("safegame_orbs_key" + slot, null);
		editor.commit();
	}
	
	/**
	 * Loads the keys for the specified save slot. If there are no keys for
	 * that particular slot, it returns null.
	 * 
	 * @param slot
	 * @return
	 */
	public GameKeys loadKeys(String slot) {
		GameKeys keys = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String gameKey = prefs.getString("safegame_game_key" + slot, null);
		String orbsKey = prefs.getString("safegame_orbs_key" + slot, null);
		
		// Both keys must be present; one key without the other counts as no saved session.
		if (gameKey != null && orbsKey != null)
			keys = new GameKeys(gameKey, orbsKey);
		
		return keys;
	}
}
