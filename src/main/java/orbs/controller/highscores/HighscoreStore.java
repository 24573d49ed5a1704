/*
 * Keeps a ten-place highscore table for each game mode in the default shared preferences, with one
 * string key per rank. The constructor loads all ten entries, so a store reflects the preferences
 * as they were when it was created. reset and addEntry change the array and then write all ten
 * keys back. Ranks run from the highest score down, and the static helpers build a fresh store for
 * one-off checks and submissions.
 */
package orbs.controller.highscores;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.orbs.R;

import orbs.OrbsApplication;
import orbs.game.GameMode;

public class HighscoreStore
{
	private HighscoreEntry[] entries = null;
	private Context context = null;
	private String keySuffix = null;


	public HighscoreStore 
		( Context context, GameMode gameMode )
	{
		this.context = context.getApplicationContext ();
		keySuffix = gameMode == GameMode.Normal ? "" : "_quick";
		load ();
	}


	private String keyFor ( int i )
	{
		// Example: rank 3 in quick mode uses HIGHSCORE_3_KEY_quick, while normal mode adds no
		// suffix.
		String result = "HIGHSCORE_" + i + "_KEY" + keySuffix;
		return result;
	}


	public HighscoreEntry[] getEntries ()
	{
		return entries;
	}


	public void reset () 
	{
		entries = new HighscoreEntry[ 10 ];

		for ( int i = 0; i < 10; ++i )
		{
			entries[ i ] = new HighscoreEntry ( context );
		}

		save ();
	}


	private void load ()
	{
		entries = new HighscoreEntry[ 10 ];

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences ( context );

		for ( int i = 0; i < 10; ++i )
		{
			String key = keyFor ( i );
			// A missing key gives null, which parse turns into an empty entry.
			String value = prefs.getString ( key, null );
			entries[ i ] = HighscoreEntry.parse ( value, context );
		}
	}


	private void save ()
	{
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences ( context );
		SharedPreferences.Editor editor = prefs.edit ();

		for ( int i = 0; i < 10; ++i )
		{
			String key = keyFor ( i );			
			editor.putString ( key, entries[ i ].toString () );
		}

		editor.commit ();
	}


	public boolean isHighscore ( int score )
	{
		// A score must be strictly above the tenth entry to qualify, so a tie does not count.
		return score > entries[ 9 ].getScore ();
	}


	public void addEntry ( int score, int orbCount, String name )
	{
		if ( name == null || name.equals ( "" ) )
		{
			name = context.getString ( R.string._no_name_ );
		}

		int insertPos = -1;

		// Example: with scores 500, 400, … a new 450 gets insertPos 1. A score goes above the
		// first entry it strictly beats, so among equal scores the older one keeps the higher
		// rank.
		for ( int i = 0; i < 10; ++i )
		{
			if ( entries[ i ].getScore () < score )
			{
				insertPos = i;
				break;
			}
		}

		if ( insertPos == -1 ) 
		{
			return;
		}

		// shift lower entries down by one and put the new entry at insertPos
		for ( int i = 9; i >= 0; --i )
		{
			if ( i == insertPos )
			{
				// This cast needs the application context to be an OrbsApplication; the record's
				// level field holds its version code.
				int level = ((OrbsApplication)context).getVersionCode ();
				long time = System.currentTimeMillis ();
				entries[ i ] = new HighscoreEntry ( score, orbCount, name, level, time );
				break;
			}

			// Going from the bottom up, each slot takes the entry above it, and the old tenth
			// entry is dropped. The loop always breaks at insertPos, which is at least 0, so i - 1
			// never goes negative.
			entries[ i ] = entries[ i - 1 ];
		}

		save ();
	}


	static public boolean checkHighscore ( int score, Context context, GameMode gameMode )
	{
		return new HighscoreStore ( context, gameMode ).isHighscore ( score );
	}


	static public void submitScore ( int score, int orbCount, String name, Context context, GameMode gameMode )
	{
		new HighscoreStore ( context, gameMode ).addEntry ( score, orbCount, name );
	}
}
