/*
 * Holds one highscore record and converts it to and from a comma-separated string of score, orb
 * count, name, level and time. parse reads the fields in the same order toString writes them, so
 * the store can round-trip records through string preferences. A null string yields a record with
 * score zero and the localized no-name text.
 */
package orbs.controller.highscores;

import android.content.Context;

import app.orbs.R;

public class HighscoreEntry
{
	private int score = 0;
	private int orbCount = 0;
	private String name = null;
	private int level = 26;
	private long time = 0;


	public HighscoreEntry ( Context context )
	{
		this.score = 0;
		this.orbCount = 0;
		this.name = context.getString ( R.string._no_name_ );
		this.level = 26;
		this.time = 0;
	}


	public HighscoreEntry ( int score, int orbCount, String name, int level, long time )
	{
		this.score = score;
		this.orbCount = orbCount;
		this.name = name;
		this.level = level;
		this.time = time;
	}


	public static HighscoreEntry parse ( String s, Context context )
	{
		if ( s == null ) 
		{
			return new HighscoreEntry ( context );
		}

		String[] split = s.split ( "," );
		// A name may hold commas: it is everything between the second field and the last two.
		if ( split.length > 5 )
		{
			// Example: for "120,7,a,b,3,99" the split has six parts, so nameStart is 3+1+2=6.
			// nameEnd is the comma before the last two fields, at index 9, which gives the name
			// "a,b".
			int nameStart = split[ 0 ].length () + split[ 1 ].length () + 2;
			int nameEnd = s.lastIndexOf ( ',', s.lastIndexOf ( ',' ) - 1 );
			split = new String[] { split[ 0 ], split[ 1 ], s.substring ( nameStart, nameEnd ),
								   split[ split.length - 2 ], split[ split.length - 1 ] };
		}

		int score = 0;
		int orbCount = 0;
		String name = null;
		int level = 26;
		long time = 0;

		// Trailing fields that are missing keep their defaults; a field that is not numeric makes
		// the parse call throw NumberFormatException.
		if ( split.length >= 1 ) score = Integer.parseInt ( split[ 0 ] );
		if ( split.length >= 2 ) orbCount = Integer.parseInt ( split[ 1 ] );
		if ( split.length >= 3 ) name = split[ 2 ];
		else name = context.getString ( R.string._no_name_ );
		if ( split.length >= 4 ) level = Integer.parseInt ( split[ 3 ] );
		if ( split.length >= 5 ) time = Long.parseLong ( split[ 4 ] );

		HighscoreEntry entry = new HighscoreEntry ( score, orbCount, name, level, time );

		return entry;
	}


	@Override
	public String toString ()
	{
		// The name is written as is, so any comma in it is handled by the rejoining step in parse.
		String result = Integer.toString ( score ) + ","
					  + Integer.toString ( orbCount ) + ","
					  + name + ","
					  + Integer.toString ( level ) + ","
					  + Long.toString ( time );

		return result;
	}


	public int getScore ()
	{
		return score;
	}

	
	public String getName ()
	{
		return name;
	}
}
