/*
 * Builds a static registry of named achievements from localized descriptions, restores each one's
 * unlocked flag from shared preferences, and lets callers look achievements up by name to unlock
 * them or set their progress. loadAll must run before findByName, getAll or updateFromPlaytime,
 * because the registry stays null until then. Tiered achievements point at the tier below through
 * a prerequisite list, which GameSession checks before unlocking. Play-time progress is derived
 * from a stored total in milliseconds.
 */
package orbs.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.orbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class keeps track of the achievements that are displayed within the
 * application.
 */
public class Achievement implements Notifiable {
	/**
	 * Used both for lookup in findByName and as the suffix of the preference key, so each name
	 * must be unique, and renaming one drops its stored unlock.
	 */
	protected String name = null;
	protected String description = null;
	protected boolean secret = false;
	protected boolean timed = false;
	/**
	 * Both stay null until setProgress or loadUnlocked runs; getProgress and isUnlocked read null
	 * as 0 and false.
	 */
	protected Integer progress = null;
	protected Boolean unlocked = null;
	/**
	 * Holds the Achievement objects that arePrerequisitesMet requires to be unlocked; filled by
	 * addPrerequisite.
	 */
	protected ArrayList prerequisites = null;
	
	/**
	 * Registry of all possible achievements.
	 */
	private static List registry = null;
	
	/**
	 * Searches for an achievement by name.
	 * 
	 * @param achievementName	Unique name of the achievement.
	 * @return					The achievement, if found. Otherwise, throw exception.
	 */
	public static Achievement findByName(String achievementName)  {
		for (int i = 0; i < registry.size(); i++) {
			if (((Achievement)registry.get(i)).getName().equals(achievementName))
				return (Achievement)registry.get(i);
		}
		
		// A miss raises a checked Exception routed through rethrowUnchecked, so it propagates
		// without a throws clause; the GameSession callers catch Exception and print it.
		try {
			throw new Exception("Achievement not found: " + achievementName);
		} catch (Exception e) {
			// Rethrow the checked exception unchanged
			throw Achievement.<RuntimeException>rethrowUnchecked(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to the type variable is erased at run time, so the given exception is thrown as
		// is and no value is ever returned.
		throw (T)thrown;
	}
	
	/**
	 * Returns all possible achievements in the game.
	 * 
	 * @return	Array of all possible achievements.
	 */
	public static Achievement[] getAll() {
		return (Achievement[])registry.toArray(new Achievement[0]);
	}
	
	/**
	 * Creates all possible achievements, adds them to the registry and
	 * loads their unlocked state from the preferences.
	 */
	public static void loadAll(SharedPreferences prefs, Context context) {
		registry = new ArrayList();
		
		// Combo achievements
		registry.add(new Achievement("Nice Combo", context.getString(R.string.pop_50_orbs_at_once), false, false));
		
		// Each tier takes the previously added entry as its prerequisite: size() - 1 is the new
		// one and size() - 2 the tier below.
		registry.add(new Achievement("Awesome Combo", context.getString(R.string.pop_75_orbs_at_once), false, false));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));
		
		registry.add(new Achievement("Incredible Combo", context.getString(R.string.pop_100_orbs_at_once), false, false));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));
		
		// Play time achievements
		registry.add(new Achievement("Fun Time", context.getString(R.string.play_the_game_5_hours_total), false, true));
		
		registry.add(new Achievement("Endurance", context.getString(R.string.play_the_game_25_hours_total), false, true));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));
		
		registry.add(new Achievement("Obsession", context.getString(R.string.play_the_game_100_hours_total), false, true));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));
		
		// Bomb collection
		registry.add(new Achievement("Bomberman", context.getString(R.string.hold_10_bombs), false, false));
		
		registry.add(new Achievement("Strategic", context.getString(R.string.hold_20_bombs), false, false));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));
		
		registry.add(new Achievement("Squirrel", context.getString(R.string.hold_30_bombs), false, false));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));

		// Misc achievements
		registry.add(new Achievement("Elite Sc0re", context.getString(R.string.score_exactly_1337), true, false));
		registry.add(new Achievement("My Lucky Number", context.getString(R.string.score_exactly_6174), true, false));
		registry.add(new Achievement("Bulls Eye", context.getString(R.string.score_exactly_10000), false, false));
		registry.add(new Achievement("Wipeout", context.getString(R.string.remove_all_plastic_orbs), false, false));
		// Chain Reaction starts a new chain with no prerequisite; Meltdown below depends on it.
		registry.add(new Achievement("Chain Reaction", context.getString(R.string.trigger_5_linear_bombs_at_once), false, false));

		registry.add(new Achievement("Meltdown", context.getString(R.string.trigger_10_linear_bombs_at_once), false, false));
		((Achievement)registry.get(registry.size() - 1)).addPrerequisite((Achievement)registry.get(registry.size() - 2));
		
		// Unlocked state is read only after every entry exists, each from its own preference key.
		for (int i = 0; i < registry.size(); i++)
			((Achievement)registry.get(i)).loadUnlocked(prefs);
	}
	
	private String getPrefKey() {
		return "earned_achievement_" + getName();
	}
	
	private void loadUnlocked(SharedPreferences prefs) {
		unlocked = prefs.getBoolean(getPrefKey(), false);
	}
	
	/**
	 * Updates memory and commits the preference synchronously; it does not check prerequisites
	 * itself.
	 */
	public void unlock(SharedPreferences prefs) {
		unlocked = true;
		Editor editor = prefs.edit();
		editor.putBoolean(getPrefKey(), true);
		editor.commit();
	}
	
	/**
	 * Updates achievement play time given the current time played.
	 * 
	 * @param prefs	Application preferences.
	 */
	public static void updateFromPlaytime(SharedPreferences prefs) {
		long timePlayed = prefs.getLong("tptk", 0);
		long percent;
		
		// The try catches the exception findByName raises when a name is absent from the registry.
		try {
			// Percent is computed in longs, then truncated: 9,000,000 ms (2.5 h) gives 100 *
			// 9,000,000 / 18,000,000 = 50 for Fun Time and 2 for Obsession; nothing here caps it
			// at 100.
			percent = 100L * timePlayed / (5L * 60L * 60L * 1000L);
			Achievement.findByName("Fun Time")
				.setProgress((int)percent);
			percent = 100L * timePlayed / (25L * 60L * 60L * 1000L);
			Achievement.findByName("Endurance")
				.setProgress((int)percent);
			percent = 100L * timePlayed / (100L * 60L * 60L * 1000L);
			Achievement.findByName("Obsession")
				.setProgress((int)percent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setProgress(int progress) {
		this.progress = progress;
	}
	
    public Achievement(String name, String description, boolean secret, boolean timed) {
    	this.name = name;
    	this.description = description;
    	this.secret = secret;
    	this.timed = timed;
		prerequisites = new ArrayList();
    }
    
    public void addPrerequisite(Achievement achievement) {
    	prerequisites.add(achievement);
    }
    
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the percent progress toward completing the achievement.
     * 
     * @return	Percent of achievement complete.
     */
    public int getProgress() {
    	return progress == null ? 0 : progress;
    }
    
    public boolean isTimed() {
    	return timed;
    }
    
    public boolean isUnlocked() {
    	return unlocked == null ? false : unlocked;
    }
    
    /**
     * True for an empty list, so Awesome Combo stays locked until Nice Combo is unlocked, whatever
     * the combo size.
     */
    public boolean arePrerequisitesMet() {
    	for (int i = 0; i < prerequisites.size(); i++) {
    		if (!((Achievement)prerequisites.get(i)).isUnlocked())
    			return false;
    	}
    	
    	return true;
    }
}
