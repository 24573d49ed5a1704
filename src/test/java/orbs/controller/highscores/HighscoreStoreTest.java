/*
 * Checks the per-mode high-score tables by submitting scores through HighscoreStore's static
 * methods, reading them back through a freshly built store for the same mode, and testing
 * HighscoreEntry.parse on its own.
 */
package orbs.controller.highscores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orbs.game.GameMode;

@RunWith(RobolectricTestRunner.class)
public class HighscoreStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	
	/**
	 * Joins the entries as name:score pairs, and trim drops the trailing space.
	 */
	private static String names(HighscoreStore store) {
		String names = "";
		for (HighscoreEntry entry : store.getEntries())
			names += entry.getName() + ":" + entry.getScore() + " ";
		return names.trim();
	}
	
	@Test
	public void newScoresGoBelowEqualOnesAndTheLowestDropsOff() {
		for (int i = 1; i <= 10; i++)
			HighscoreStore.submitScore(i * 10, 0, "P" + i, context, GameMode.Normal);
		// Scores 10 to 100 are already in, so the tie at 50 lands after P5 and P1:10 falls off the
		// ten places.
		HighscoreStore.submitScore(50, 0, "Tie", context, GameMode.Normal);
		assertEquals("P10:100 P9:90 P8:80 P7:70 P6:60 P5:50 Tie:50 P4:40 P3:30 P2:20",
				names(new HighscoreStore(context, GameMode.Normal)));
		
		// The lowest kept score is now 20, so only a score above it qualifies.
		assertFalse(HighscoreStore.checkHighscore(20, context, GameMode.Normal));
		assertTrue(HighscoreStore.checkHighscore(21, context, GameMode.Normal));
		HighscoreStore.submitScore(20, 0, "Late", context, GameMode.Normal);
		// Late ties P2 at 20, goes below the equal score and so drops off at once.
		assertEquals("P2", new HighscoreStore(context, GameMode.Normal).getEntries()[9].getName());
	}
	
	@Test
	public void quickScoresKeepTheirOwnTableAndAnEmptyNameBecomesNoName() {
		HighscoreStore.submitScore(300, 0, "Normal", context, GameMode.Normal);
		HighscoreStore.submitScore(200, 0, "", context, GameMode.Quick);
		HighscoreStore quick = new HighscoreStore(context, GameMode.Quick);
		// Only the top entry is compared, and it is exactly 13 characters long.
		assertEquals("(no name):200", names(quick).substring(0, 13));
		assertFalse(HighscoreStore.checkHighscore(0, context, GameMode.Quick));
		assertEquals("Normal", new HighscoreStore(context, GameMode.Normal).getEntries()[0].getName());
	}
	
	@Test
	public void recordsParseWithTheirMissingFieldsDefaulted() {
		// Missing trailing fields default to (no name), 26 and 0, and null input leaves every
		// field at its default.
		assertEquals("120,7,(no name),26,0", HighscoreEntry.parse("120,7", context).toString());
		assertEquals("0,0,(no name),26,0", HighscoreEntry.parse(null, context).toString());
		assertEquals("5,1,Ann,3,99", HighscoreEntry.parse("5,1,Ann,3,99", context).toString());
	}
}
