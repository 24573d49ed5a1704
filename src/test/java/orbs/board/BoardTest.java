/*
 * Plays a 5 by 4 board directly under Robolectric: each test writes cells as a comma-separated
 * row-major string, restores a GameSession from it, taps cell centres through Board.hitTest and
 * steps time with update. It then reads the score, the session's state and the board's saved
 * string. The expected scores follow a cleared group scoring the square of its summed scales,
 * rounded, while bombs score the plain sum.
 */
package orbs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orbs.GameKeys;
import orbs.OrbsApplication;
import orbs.effect.SlidingPanel;
import orbs.game.Achievement;
import orbs.game.GameMode;
import orbs.game.GameSession;
import orbs.game.Message;
import orbs.game.StopReason;

/**
 * Boards of 5 columns and 4 rows. Cell values: 0-3 plastic orbs (scale 1.05), 4 the green plastic
 * orb (1.2), 19 Bomb, 20 Joker, 22 XBomb, 23 +Bomb (0.5 each), 24 and up removers.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * Values rise by one along each row and by two down each column, mod 4, so no two neighbours
	 * match and no group exists.
	 */
	static final String NO_GROUP =
			"0,1,2,3,0," +
			"2,3,0,1,2," +
			"0,1,2,3,0," +
			"2,3,0,1,2,";
	
	GameSession session;
	
	/**
	 * Normal maps to the digit 0 and any other mode to 1, the digit that the other overload puts
	 * into the saved game key.
	 */
	Board board(GameMode mode, String cells) {
		return board((mode == GameMode.Normal ? "0" : "1"), cells);
	}
	
	/**
	 * modeAndBombs is the mode digit, optionally followed by a comma and the held bomb's type and
	 * count; without them the key gets -1,0, no held bomb. The app's game is started in the
	 * matching mode, and the mode digit also goes into the restored key.
	 */
	Board board(String modeAndBombs, String cells) {
		((OrbsApplication) RuntimeEnvironment.getApplication()).startGame(
				modeAndBombs.startsWith("1") ? GameMode.Quick : GameMode.Normal);
		String bombs = modeAndBombs.length() > 1 ? modeAndBombs.substring(2) : "-1,0";
		session = new GameSession(GameMode.Normal, RuntimeEnvironment.getApplication());
		session.restoreFrom(new GameKeys("0,0,0,0,3,false," + bombs + "," + modeAndBombs.charAt(0) + ",0.0,", cells));
		int cell = Dimens.cellWidth;
		// The board's rectangle is exactly 5 by 4 cells of Dimens.cellWidth, matching the 20
		// values of the cell strings.
		return new Board(session, new RectF(0, 0, 5 * cell, 4 * cell));
	}
	
	static String set(String cells, int col, int row, int type) {
		String[] values = cells.split(",");
		// Row-major index col + row × 5; the trailing comma is added back so the result has
		// saveState's form.
		values[col + row * 5] = Integer.toString(type);
		return String.join(",", values) + ",";
	}
	
	void tap(Board board, int col, int row) {
		int cell = Dimens.cellWidth;
		// Hits the cell's centre, half a cell in from its top-left corner.
		board.hitTest(col * cell + cell / 2, row * cell + cell / 2);
	}
	
	static int at(String cells, int col, int row) {
		return Integer.parseInt(cells.split(",")[col + row * 5]);
	}
	
	@Test
	public void aGroupNeedsThreeOrbsAndJokersJoinIt() {
		Board pair = board(GameMode.Normal, set(NO_GROUP, 1, 0, 0));
		// Two 0s side by side are too few: nothing scores and the board is saved unchanged.
		tap(pair, 0, 0);
		assertEquals(0, session.getScore());
		assertEquals(set(NO_GROUP, 1, 0, 0), pair.saveState());
		
		String withJoker = set(set(NO_GROUP, 1, 0, 0), 2, 0, 20);
		Board joined = board(GameMode.Normal, withJoker);
		// Tapping the joker itself starts no group.
		tap(joined, 2, 0);
		assertEquals(0, session.getScore());
		tap(joined, 0, 0);
		// the group goes on through the joker to the orb below it: (3 × 1.05 + 0.5)²
		assertEquals(13, session.getScore());
		// The four cleared cells, joker included, move level progress by 4/150.
		assertEquals(4f / 150, session.getLevelProgress(), 1e-6);
	}
	
	@Test
	public void clearedOrbsLetTheOrbsAboveFallAndTheColumnRefills() {
		// Rows 1 to 3 of column 0 become green orbs: (3 × 1.2)² = 12.96 rounds to 13, and the 0
		// left on top is the orb that must fall to row 3.
		String column = set(set(set(NO_GROUP, 0, 1, 4), 0, 2, 4), 0, 3, 4);
		Board board = board(GameMode.Normal, column);
		tap(board, 0, 2);
		assertEquals(13, session.getScore());
		// Thirty steps of 66 ms, the renderer's largest step, give the fall and the refill time to
		// finish.
		for (int i = 0; i < 30; i++)
			board.update(66);
		String after = board.saveState();
		assertEquals(0, at(after, 0, 3));
		for (int row = 0; row < 3; row++)
			assertTrue(at(after, 0, row) <= 3);
		// Characters 2 to 9 are the top row's columns 1 to 4, which must be untouched.
		assertEquals(NO_GROUP.substring(2, 10), after.substring(2, 10));
	}
	
	@Test
	public void bigGroupsEarnBombsInNormalModeAndScheduleOneInQuickMode() {
		// Ten green orbs fill the two top rows; in Normal mode that group earns one held Bomb.
		String ten = "4,4,4,4,4,4,4,4,4,4," + NO_GROUP.substring(20);
		Board normal = board(GameMode.Normal, ten);
		tap(normal, 0, 0);
		assertEquals(1, session.getBombs().getCount());
		assertEquals(Orb.firstBombIndex, session.getBombs().getOrbType());
		
		// In Quick mode the Bomb from a group of seven is not held but put on the board as a 19;
		// the leading comma lets the first cell match too.
		String seven = "4,4,4,4,4,4,4," + NO_GROUP.substring(14);
		Board quick = board(GameMode.Quick, seven);
		tap(quick, 0, 0);
		assertFalse(session.getBombs().hasOrbType());
		assertTrue(("," + quick.saveState()).contains(",19,"));
	}
	
	@Test
	public void bombsReachTheirPatternAndChain() {
		// Each pair is a bomb type placed in the top-left corner and its expected score; with the
		// plain sum, the Bomb's 3 is 0.5 + 2 × 1.05 = 2.6 rounded, from its two neighbours in the
		// corner.
		int[][] scores = { { 19, 3 }, { 22, 4 }, { 23, 8 } };
		for (int[] bomb : scores) {
			Board board = board(GameMode.Normal, set(NO_GROUP, 0, 0, bomb[0]));
			tap(board, 0, 0);
			assertEquals("bomb " + bomb[0], bomb[1], session.getScore());
		}
		
		// five +Bombs on the top row set each other off and blast the whole board
		Board chain = board(GameMode.Normal, "23,23,23,23,23," + NO_GROUP.substring(10));
		// Every cell is cleared: 5 × 0.5 + 15 × 1.05 = 18.25, which rounds to 18.
		tap(chain, 4, 0);
		assertEquals(18, session.getScore());
		assertTrue(Achievement.findByName("Chain Reaction").isUnlocked());
		assertFalse(Achievement.findByName("Meltdown").isUnlocked());
	}
	
	@Test
	public void aRemoverTurnsEveryOrbOfItsTypeIntoAnother() {
		// The remover one past firstRemoverIndex goes in the corner; after the tap and 300 ms no
		// cell holds 1, the remover has gone, the 2 in column 2 is kept and nothing scores.
		Board board = board(GameMode.Normal, set(NO_GROUP, 0, 0, Orb.firstRemoverIndex + 1));
		tap(board, 0, 0);
		board.update(300);
		String after = board.saveState();
		assertFalse(("," + after).contains(",1,"));
		assertNotEquals(Orb.firstRemoverIndex + 1, at(after, 0, 0));
		assertEquals(at(NO_GROUP, 2, 0), at(after, 2, 0));
		assertEquals(0, session.getScore());
	}
	
	@Test
	public void noMovesEndTheGameUnlessAGroupJokerBombOrRemoverIsLeft() {
		// Each board has one move left: a joker joining two 2s on the top row, an XBomb, or a
		// remover.
		String[] playable = {
				set(set(NO_GROUP, 1, 1, 20), 1, 0, 2),
				set(NO_GROUP, 4, 3, 22),
				set(NO_GROUP, 4, 3, Orb.firstRemoverIndex),
		};
		for (String cells : playable) {
			Board board = board(GameMode.Normal, cells);
			board.update(1001);
			assertFalse(cells, session.isGameOver());
		}
		// Mode 0 with one held Bomb of type 19 on a board with no group: the held bomb still
		// counts as a move.
		Board held = board("0,19,1", NO_GROUP);
		held.update(1001);
		assertFalse(session.isGameOver());
		
		Board stuck = board(GameMode.Normal, NO_GROUP);
		// The game ends only after more than 1000 ms without a move: 1000 ms is not enough, one
		// more is.
		stuck.update(1000);
		assertFalse(session.isGameOver());
		stuck.update(1);
		assertEquals(StopReason.NoOptions, session.getStopReason());
	}
	
	@Test
	public void tapsOnTheScoreAndTheLevelTrackShowMessages() {
		board(GameMode.Normal, NO_GROUP);
		session = new GameSession(GameMode.Normal, RuntimeEnvironment.getApplication());
		// A 320 by 470 viewport with the bar row on top: y = rowHeight / 2 hits the score, and y =
		// rowHeight - 1, the row's last pixel, hits the level track.
		RectF viewport = new RectF(0, 0, 320, 470);
		PlayScene scene = new PlayScene(viewport, session, RuntimeEnvironment.getApplication());
		scene.hitTest(100, Dimens.rowHeight / 2);
		assertEquals("Your current score", ((Message) session.pollMessage()).text);
		scene.hitTest(100, Dimens.rowHeight - 1);
		// The panel is added on the next update, as child 2, and that tap posts no message.
		scene.update(0);
		assertTrue(scene.getChild(2) instanceof SlidingPanel);
		assertNull(session.pollMessage());
	}
}
