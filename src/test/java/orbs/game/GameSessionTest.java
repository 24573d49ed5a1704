/*
 * Drives GameSession through its public calls, using helper sessions that start in Normal mode,
 * may be restored from a comma-separated save string, and record listener events in heard. It
 * covers level progress, Quick mode's timed bar and idle timeout, bombs, one-time messages,
 * achievement tiers and the save format.
 */
package orbs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orbs.GameKeys;
import orbs.board.Orb;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();
	
	private GameSession session(String saved) {
		GameSession session = new GameSession(GameMode.Normal, context);
		if (saved != null)
			session.restoreFrom(new GameKeys(saved, null));
		session.addListener(new GameListener() {
			public void onGameOver() { heard.add("over"); }
			public void onShowInventoryInfo() { heard.add("inventory"); }
			public void onShowQuickmodeInfo() { heard.add("quick"); }
		});
		return session;
	}
	
	@Test
	public void normalProgressCarriesOverIntoTheNextLevelAndHoldsAtTheFinalOne() {
		GameSession session = session(null);
		// 225 points clear the first level, and the surplus is kept, filling half of the next one.
		session.addProgress(225);
		assertEquals(1, session.getLevelsCleared());
		assertEquals(0.5f, session.getLevelProgress(), 1e-6);
		Message next = (Message) session.pollMessage();
		assertEquals("Next level!", next.text);
		assertEquals(((orbs.board.OrbEntry) Orb.catalog.get(4)).icon, next.icon);
		
		// This save is one level short of the end at 0.9. 30 points reach the final level, whose
		// bar stays at 0 even after 300 more, while advanceLevel still counts it as the fifteenth.
		GameSession last = session("0,14,0,7,17,false,-1,0,0,0.9,");
		last.addProgress(30);
		assertTrue(last.isAtFinalLevel());
		assertEquals(0f, last.getLevelProgress(), 0);
		last.addProgress(300);
		last.advanceLevel();
		assertEquals(15, last.getLevelsCleared());
		assertEquals(0f, last.getLevelProgress(), 0);
	}
	
	@Test
	public void quickTimeRaisesTheBarPointsLowerItAndIdlingEndsTheGameOnce() {
		// A 1 in the ninth field selects Quick mode.
		GameSession session = session("0,0,0,0,3,false,-1,0,1,0.0,");
		// In Quick mode, 1000 ms raise the bar to 0.075 and 5 points lower it by 0.05, while
		// getLastProgress keeps the value from before the drop.
		session.updateTime(1000);
		assertEquals(0.075f, session.getLevelProgress(), 1e-6);
		session.addProgress(5);
		assertEquals(0.025f, session.getLevelProgress(), 1e-6);
		assertEquals(0.075f, session.getLastProgress(), 1e-6);
		
		session.resetIdleTime();
		// 7000 idle ms are not enough but 8001 end the game, and the further 500 ms must not
		// report game over again.
		session.updateTime(7000);
		assertFalse(session.isGameOver());
		session.updateTime(1001);
		session.updateTime(500);
		assertEquals(StopReason.Timeout, session.getStopReason());
		assertEquals(1, heard.size());
		
		session.notifyShowInventoryInfo();
		session.notifyShowQuickmodeInfo();
		assertEquals("[over, inventory, quick]", heard.toString());
	}
	
	@Test
	public void aScheduledBombComesWithinItsPeriodAndOnlyOnce() {
		GameSession session = session(null);
		// A period of 1 makes the very next orb a bomb. With 4, exactly one of the next four picks
		// is a bomb, and no later pick goes above index 3.
		session.scheduleBomb(1);
		assertEquals(Orb.indexOfName("Bomb").intValue(), session.pickNextOrb());
		
		session.scheduleBomb(4);
		int bombs = 0;
		for (int i = 0; i < 4; i++)
			if (session.pickNextOrb() == Orb.indexOfName("Bomb"))
				bombs++;
		assertEquals(1, bombs);
		for (int i = 0; i < 100; i++)
			assertTrue(session.pickNextOrb() <= 3);
	}
	
	@Test
	public void aBombRewardIsSavedAndAwardedOnce() {
		// A first field of 4500 earns two bombs, which are saved for the next session and gone
		// once awarded.
		session("4500,0,0,0,3,false").saveBombs();
		GameSession next = session(null);
		next.awardSavedBombs();
		assertEquals(Orb.indexOfName("Bomb"), next.getBombs().getOrbType());
		assertEquals(2, next.getBombs().getCount());
		
		GameSession after = session(null);
		after.awardSavedBombs();
		assertFalse(after.getBombs().hasOrbType());
	}
	
	@Test
	public void aPersistentMessageIsShownOnceEver() {
		GameSession session = session(null);
		// The tap hint is remembered once shown, so a later first bomb brings no message, whereas
		// ordinary queued messages arrive every time.
		session.addBombs(1);
		assertEquals("Tap to activate", ((Message) session.pollMessage()).text);
		session.getBombs().set(null, 0);
		session.addBombs(1);
		assertNull(session.pollMessage());
		
		session.queueMessage(Message.create("again", null));
		session.queueMessage(Message.create("again", null));
		assertEquals("again", ((Message) session.pollMessage()).text);
		assertEquals("again", ((Message) session.pollMessage()).text);
	}
	
	@Test
	public void achievementsNeedTheirThresholdAndTheTierBelow() {
		GameSession session = session(null);
		// Each call unlocks at most one tier, since a tier needs the one below it already earned.
		// addBombs(0) only repeats the check.
		session.addBombs(31);
		assertTrue(Achievement.findByName("Bomberman").isUnlocked());
		assertFalse(Achievement.findByName("Strategic").isUnlocked());
		session.addBombs(0);
		assertTrue(Achievement.findByName("Strategic").isUnlocked());
		assertFalse(Achievement.findByName("Squirrel").isUnlocked());
		session.addBombs(0);
		assertTrue(Achievement.findByName("Squirrel").isUnlocked());
		
		// Totals of 1330 and 1340 unlock nothing here. 4834 more make 6174, which unlocks My Lucky
		// Number and stores it under earned_achievement_ plus its name.
		session.addScore(1330);
		session.addScore(10);
		assertFalse(Achievement.findByName("Elite Sc0re").isUnlocked());
		session.addScore(4834);
		assertTrue(Achievement.findByName("My Lucky Number").isUnlocked());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("earned_achievement_My Lucky Number", false));
		
		// An unknown name passes here without throwing, unlike findByName.
		session.unlockAchievement("No Such Achievement");
		
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("tptk", 5L * 60 * 60 * 1000).commit();
		// Stored play time is rechecked only once the session clock reaches 60000 ms, so the last
		// millisecond unlocks Fun Time at five hours.
		session.updateTime(59999);
		assertFalse(Achievement.findByName("Fun Time").isUnlocked());
		session.updateTime(1);
		assertTrue(Achievement.findByName("Fun Time").isUnlocked());
	}
	
	@Test
	public void theSaveStringRoundTripsAndOlderShorterFormsLoad() {
		// The full form has ten fields and a trailing comma. The nine-field form still loads game
		// over and no bomb type, and the six-field form falls back to Normal and zero progress,
		// then saves with the default tail fields.
		GameSession session = session("120,2,40,1,5,false,19,4,1,0.25,");
		assertEquals("120,2,40,1,5,false,19,4,1,0.25,", session.toSaveString());
		assertEquals(GameMode.Quick, session.getMode());
		
		GameSession nine = session("120,2,40,1,5,true,-1,0,1");
		assertTrue(nine.isGameOver());
		assertFalse(nine.getBombs().hasOrbType());
		assertEquals(GameMode.Quick, nine.getMode());
		
		GameSession six = session("120,2,40,1,5,false");
		assertEquals(GameMode.Normal, six.getMode());
		assertEquals(0f, six.getLevelProgress(), 0);
		assertEquals("120,2,40,1,5,false,-1,0,0,0.0,", six.toSaveString());
	}
}
