/*
 * Checks that achievement lookup needs the exact name, that each combo tier needs the one before
 * it, that an unlock survives loadAll, and how progress follows from the stored play time.
 */
package orbs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	
	@Test
	public void anUnknownNameThrows() {
		try {
			// The lookup matches case, so Nice combo, which differs from Nice Combo only in the c,
			// throws.
			Achievement.findByName("Nice combo");
			fail();
		} catch (Exception e) {
			assertEquals("Achievement not found: Nice combo", e.getMessage());
		}
	}
	
	@Test
	public void eachTierWaitsForTheOneBeforeAndStaysEarned() {
		Achievement nice = Achievement.findByName("Nice Combo");
		Achievement awesome = Achievement.findByName("Awesome Combo");
		Achievement incredible = Achievement.findByName("Incredible Combo");
		assertTrue(nice.arePrerequisitesMet());
		assertFalse(awesome.arePrerequisitesMet());
		
		nice.unlock(prefs);
		assertTrue(awesome.arePrerequisitesMet());
		assertFalse(incredible.arePrerequisitesMet());
		
		// Reloading from the same preferences keeps the unlock written by unlock(prefs) and
		// nothing else.
		Achievement.loadAll(prefs, RuntimeEnvironment.getApplication());
		assertTrue(Achievement.findByName("Nice Combo").isUnlocked());
		assertFalse(Achievement.findByName("Awesome Combo").isUnlocked());
	}
	
	@Test
	public void playTimeGivesEachTimedAchievementItsPercentage() {
		// tptk holds play time in milliseconds. Ten hours give Fun Time 200, so its goal is five
		// hours and progress is not capped at 100, while Endurance at 40 and Obsession at 10 point
		// to goals of 25 and 100 hours.
		prefs.edit().putLong("tptk", 10L * 60 * 60 * 1000).commit();
		Achievement.updateFromPlaytime(prefs);
		assertEquals(200, Achievement.findByName("Fun Time").getProgress());
		assertEquals(40, Achievement.findByName("Endurance").getProgress());
		assertEquals(10, Achievement.findByName("Obsession").getProgress());
		assertEquals(0, Achievement.findByName("Bulls Eye").getProgress());
	}
}
