/*
 * Drives GameActivity end to end through GameScreen: games start from the menu or from a save
 * written into the user slot, the GL view is tapped and slid, and time moves in 66 ms frames.
 * Saves are read back from the auto slot that pausing writes, and each test checks the engine, the
 * board, the dialogs and the stored highscores that result. The session keys are comma-separated
 * with the score first, levels cleared second, the held bomb's type and count (-1,0 for none),
 * then 0 for Normal or 1 for Quick, and level progress last.
 */
package orbs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static orbs.controller.GameScreen.board;
import static orbs.controller.GameScreen.noGroup;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.orbs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import orbs.GameKeys;
import orbs.board.Board;
import orbs.board.Orb;
import orbs.controller.dialogs.GameOverDialog;
import orbs.controller.highscores.HighscoreEntry;
import orbs.controller.highscores.HighscoreStore;
import orbs.game.Achievement;
import orbs.game.GameMode;
import orbs.game.GameSession;
import orbs.game.StopReason;
import orbs.stubs.ShadowGLThread;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	// three Green Plastic Orbs (scale 1.2) at the start of the top row: (3 * 1.2)² scores 13
	static final String GROUP_BOARD = board(true, (col, row) -> row == 0 && col < 3 ? 4 : noGroup(col, row));
	/**
	 * A fresh Normal game with no score, no held bomb and no progress.
	 */
	static final String NORMAL = "0,0,0,0,4,false,-1,0,0,0.0,";
	
	@After
	public void endGlThreads() {
		ShadowGLThread.endAll();
	}
	
	@Test
	public void newGameBuildsABoardAndHandsOverTheBombReward() {
		// The int stored under this key is handed to the new game as its count of Bombs, 3 here.
		PreferenceManager.getDefaultSharedPreferences(GameScreen.app()).edit().putInt("ngrck", 3).commit();
		GameScreen game = GameScreen.fromMenu(R.id.START_NEW_GAME_BUTTON);
		
		assertEquals(GameMode.Normal, game.activity.engine.getMode());
		// Two frames after the start the loading dialog is gone and input is no longer blocked, so
		// the renderer's first frame has come through.
		assertNull(game.activity.statusDialog);
		assertFalse(game.activity.engine.isBlocked());
		assertNotNull(game.activity.renderer.getBoard());
		assertEquals(Orb.indexOfName("Bomb"), game.activity.engine.getBombs().getOrbType());
		assertEquals(3, game.activity.engine.getBombs().getCount());
	}
	
	@Test
	public void aGroupOfThreeClearsAndALoneOrbDoesNothing() {
		GameScreen game = GameScreen.load(NORMAL, GROUP_BOARD);
		
		// Cell 5,5 lies outside the top-row group and has no equal neighbour, so the tap changes
		// nothing and the auto save still holds score 0.
		game.tapCell(5, 5);
		GameKeys lone = game.leave();
		assertEquals(GROUP_BOARD, lone.orbsKey);
		assertTrue(lone.gameKey.startsWith("0,"));
		game.comeBack();
		
		// the group is cleared where the finger went down, not where it was lifted
		game.slideCell(1, 0, 5, 5);
		assertEquals(13, game.activity.engine.getScore());
		// less than the second after which a board without moves ends the game
		game.play(500);
		String[] after = game.leave().orbsKey.split(",");
		// Same number of cells but a different string: the three cleared cells were refilled.
		assertEquals(GROUP_BOARD.split(",").length, after.length);
		assertNotEquals(GROUP_BOARD, String.join(",", after) + ",");
	}
	
	@Test
	public void quickGameShowsItsInfoOnceAndEndsAfterEightIdleSeconds() {
		GameScreen first = GameScreen.fromMenu(R.id.START_QUICK_GAME_BUTTON);
		assertEquals(GameMode.Quick, first.activity.engine.getMode());
		// The first Quick game shows the info dialog about the clock; OK closes it, and one frame
		// later the activity drops its reference.
		assertNotNull(first.activity.infoDialog);
		assertTrue(GameScreen.text(first.activity.infoDialog.findViewById(R.id.ok_button).getRootView()).contains("clock"));
		first.activity.infoDialog.findViewById(R.id.ok_button).performClick();
		first.frames(1);
		assertNull(first.activity.infoDialog);
		
		GameScreen game = GameScreen.fromMenu(R.id.START_QUICK_GAME_ORB);
		// A second Quick game, started from the other menu control, does not show it again.
		assertNull(game.activity.infoDialog);
		// After 7.9 s idle the game is still on; within one more second the clock runs out with
		// StopReason.Timeout.
		game.play(7900);
		assertFalse(game.activity.engine.isGameOver());
		assertTrue(game.activity.engine.getLevelProgress() > 0.5f);
		assertTrue(game.playUntil(() -> game.activity.restartDialog != null, 1000));
		assertEquals(StopReason.Timeout, game.activity.engine.getStopReason());
		assertTrue(GameScreen.text(game.activity.restartDialog.findViewById(R.id.game_over_text)).contains("time ran out"));
	}
	
	@Test
	public void anArmedBombExplodesAroundTheTappedOrb() {
		// The key holds two Bombs of type 19.
		GameScreen game = GameScreen.load("0,0,0,0,4,false,19,2,0,0.0,", GROUP_BOARD);
		
		// the bomb panel at the right end of the bar arms a bomb, the next tap drops it
		game.tapBarEnd();
		assertTrue(game.activity.engine.getBombs().isFrozen());
		// away from the tip that now slides in over the middle of the board
		game.tapCell(5, 9);
		
		// the bomb (0.5) and its four neighbours (1.05 each) score their plain sum
		assertEquals(5, game.activity.engine.getScore());
		// One of the two Bombs was used, and the panel is no longer frozen once the bomb has
		// dropped.
		assertEquals(1, game.activity.engine.getBombs().getCount());
		assertFalse(game.activity.engine.getBombs().isFrozen());
	}
	
	@Test
	public void eightIdleSecondsInNormalModeShowStarsOnAMove() {
		// The top-row group of three is the only move: after 7.9 s idle no child follows the cell
		// children, and within one more second exactly three appear, matching the three orbs of
		// that group.
		GameScreen game = GameScreen.load(NORMAL, GROUP_BOARD);
		Board board = game.activity.renderer.getBoard();
		int cells = GROUP_BOARD.split(",").length;
		
		game.play(7900);
		assertNull(board.getChild(cells));
		assertTrue(game.playUntil(() -> board.getChild(cells + 2) != null, 1000));
		assertNull(board.getChild(cells + 3));
	}
	
	@Test
	public void noMovesLeftAsksAHighScoreForANameThenNewGameDraws() {
		// Score 5000 on a board with no group: within two seconds the game ends with NoOptions,
		// and the score is high enough to get the name field.
		GameScreen game = GameScreen.load("5000,0,0,0,4,false,-1,0,0,0.0,", board(true, GameScreen::noGroup));
		assertTrue(game.playUntil(() -> game.activity.restartDialog != null, 2000));
		assertEquals(StopReason.NoOptions, game.activity.engine.getStopReason());
		
		GameOverDialog dialog = game.activity.restartDialog;
		((EditText) dialog.findViewById(R.id.editText1)).setText("Ann, Bo");
		// A name containing a comma and a space is stored unchanged, at the top of the Normal list
		// with the full 5000.
		dialog.findViewById(R.id.button1).performClick();
		HighscoreEntry best = new HighscoreStore(GameScreen.app(), GameMode.Normal).getEntries()[0];
		assertEquals("Ann, Bo", best.getName());
		assertEquals(5000, best.getScore());
		// The dialog shows a bonus of two bombs, which the new game started from it carries over
		// along with a score of 0.
		assertEquals("+2", ((TextView) dialog.findViewById(R.id.bomb_count)).getText().toString());
		
		dialog.findViewById(R.id.new_game_button).performClick();
		// Two frames let the new game's renderer report in and the dialog close.
		game.frames(2);
		assertNull(game.activity.restartDialog);
		assertEquals(0, game.activity.engine.getScore());
		assertEquals(2, game.activity.engine.getBombs().getCount());
		
		// the new renderer reports its frames, and the new view is the one paused and resumed
		game.leave();
		game.comeBack();
		assertNull(game.activity.statusDialog);
		assertFalse(game.activity.engine.isBlocked());
	}
	
	@Test
	public void aNameOfLineBreaksAloneIsStoredAsNoName() {
		GameSession session = new GameSession(GameMode.Quick, GameScreen.app());
		session.restore("5000,0,0,0,4,true,-1,0,1,0.0,");
		// The dialog is built directly on a menu activity with a Quick session scoring 5000, so no
		// game screen is needed.
		GameOverDialog dialog = new GameOverDialog(Robolectric.buildActivity(MainMenuActivity.class).setup().get(), session);
		((EditText) dialog.findViewById(R.id.editText1)).setText("\n\n");
		// Input made of line breaks alone counts as empty and is stored as (no name).
		dialog.findViewById(R.id.button1).performClick();
		assertEquals("(no name)", new HighscoreStore(GameScreen.app(), GameMode.Quick).getEntries()[0].getName());
	}
	
	@Test
	public void noMovesLeftWithALowScoreShowsOkThenTheBonus() {
		GameScreen game = GameScreen.load("0,0,0,0,4,false,-1,0,0,0.0,", board(true, GameScreen::noGroup));
		assertTrue(game.playUntil(() -> game.activity.restartDialog != null, 2000));
		
		GameOverDialog dialog = game.activity.restartDialog;
		// Score 0 gets no name field, only an OK button; after OK the rewards read 0 coins and +0
		// bombs.
		assertNull(dialog.findViewById(R.id.editText1));
		dialog.findViewById(R.id.ok_button).performClick();
		assertEquals("0", ((TextView) dialog.findViewById(R.id.coin_count)).getText().toString());
		assertEquals("+0", ((TextView) dialog.findViewById(R.id.bomb_count)).getText().toString());
		
		// Main menu finishes the activity instead of resuming it.
		dialog.findViewById(R.id.main_menu_button).performClick();
		assertTrue(game.activity.isFinishing());
		// a finished game leaves nothing to resume
		assertNull(game.leave());
	}
	
	@Test
	public void pauseMenuSavesResumesAndLoadsOnce() {
		// Score 40, one level cleared and progress 0.5, so the reload below can tell the saved
		// values apart.
		GameScreen game = GameScreen.load("40,1,9,0,4,false,-1,0,0,0.5,", GROUP_BOARD);
		
		// The menu key opens the pause dialog and blocks the engine; button1 closes it and
		// unblocks.
		game.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(game.activity.engine.isBlocked());
		game.activity.pauseDialog.findViewById(R.id.button1).performClick();
		assertNull(game.activity.pauseDialog);
		assertFalse(game.activity.engine.isBlocked());
		
		game.activity.onBackPressed();
		// button2 finishes into the main menu after writing the user slot, which the Load button
		// then reads.
		game.activity.pauseDialog.findViewById(R.id.button2).performClick();
		assertTrue(game.activity.isFinishing());
		assertEquals(MainMenuActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
		
		GameScreen loaded = GameScreen.fromMenu(R.id.LOAD_SAVED_GAME_BUTTON);
		assertEquals(40, loaded.activity.engine.getScore());
		assertEquals(1, loaded.activity.engine.getLevelsCleared());
		assertEquals(0.5f, loaded.activity.engine.getLevelProgress(), 0);
		// Loading empties the user slot, so the same save cannot be loaded twice.
		assertNull(GameScreen.app().loadKeys("user_save_game"));
		assertEquals(GROUP_BOARD, loaded.leave().orbsKey);
		loaded.comeBack();
		
		loaded.activity.onBackPressed();
		// button3 quits without writing the user slot again.
		loaded.activity.pauseDialog.findViewById(R.id.button3).performClick();
		assertTrue(loaded.activity.isFinishing());
		assertNull(GameScreen.app().loadKeys("user_save_game"));
	}
	
	@Test
	public void leavingAndComingBackKeepsTheGameUntilTheMenuResumes() {
		GameScreen game = GameScreen.load(NORMAL, GROUP_BOARD);
		game.tapCell(1, 0);
		GameKeys saved = game.leave();
		// The tap clears the group for 13 points, and pausing writes that score to the auto slot.
		assertTrue(saved.gameKey.startsWith("13,"));
		
		game.comeBack();
		assertEquals(13, game.activity.engine.getScore());
		assertEquals(saved.orbsKey, game.leave().orbsKey);
		
		// Opening the main menu discards the auto save, so a game left this way is not resumed
		// after it.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertNull(GameScreen.app().loadKeys("auto_save_game"));
	}
	
	@Test
	public void emptyInventoryAndClockFaceOpenTheirInfoDialogs() {
		GameScreen game = GameScreen.load(NORMAL, GROUP_BOARD);
		// With no bombs held, the bomb panel opens an info dialog that mentions bombs instead of
		// arming one.
		game.tapBarEnd();
		assertTrue(GameScreen.text(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).getRootView()).contains("bomb"));
		
		// With this flag set to true a Quick game opens without its info dialog, and tapping the
		// clock face opens it.
		PreferenceManager.getDefaultSharedPreferences(GameScreen.app()).edit().putBoolean("displayQuickmodeInfoKey", true).commit();
		GameScreen quick = GameScreen.load("0,0,0,0,4,false,-1,0,1,0.0,", board(false, GameScreen::noGroup));
		assertNull(quick.activity.infoDialog);
		quick.tapBarEnd();
		assertTrue(GameScreen.text(quick.activity.infoDialog.findViewById(R.id.ok_button).getRootView()).contains("clock"));
	}
	
	@Test
	public void everySpecialOrbEffectPopupAndBarDraws() {
		// a joker, an invisible orb, the three bombs and a remover on the top row; 1324 + 13 earns
		// Elite Sc0re, whose popup draws with the floating points and the falling orbs
		int[] specials = { 20, 21, 19, 22, 23, Orb.firstRemoverIndex };
		GameScreen game = GameScreen.load("1324,0,0,0,4,false,19,3,0,0.0,",
				board(true, (col, row) -> row == 0 ? (col < 3 ? 4 : specials[col % 6]) : noGroup(col, row)));
		// Columns from 3 on take specials[col % 6], while the first three hold the green group
		// that this tap clears for 13.
		game.tapCell(1, 0);
		// 700 ms of frames draws the effects and popups that the clear started.
		game.play(700);
		assertTrue(Achievement.findByName("Elite Sc0re").isUnlocked());
		
		// A Quick game with no move is drawn for 300 ms, its bar ending in the clock face.
		GameScreen quick = GameScreen.load("0,0,0,0,4,false,-1,0,1,0.0,", board(false, GameScreen::noGroup));
		quick.play(300);
		assertEquals(GameMode.Quick, quick.activity.engine.getMode());
	}
}
