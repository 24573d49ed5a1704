/*
 * Runs GameActivity under Robolectric and acts on it as a player does: it builds the activity from
 * an intent, dispatches touch events at computed cell centres of the GL view, and after every
 * action waits for rendered frames and drains the main looper. Board strings and cell positions
 * come from the display metrics and the shared Dimens sizes, so they line up with the board that
 * the activity builds. Saves pass through the app's key slots: load writes the user slot before
 * the start, and leave pauses and reads the auto slot.
 */
package orbs.controller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import orbs.GameKeys;
import orbs.OrbsApplication;
import orbs.stubs.ShadowGLThread;

/**
 * Drives GameActivity as a player does: started from an intent, touched on its GL view, and
 * given game time frame by frame (the renderer takes at most 66 ms of game time a frame).
 */
class GameScreen {
	/**
	 * Kept so leave and comeBack can drive pause and resume on the same activity.
	 */
	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	
	static OrbsApplication app() {
		return (OrbsApplication) RuntimeEnvironment.getApplication();
	}
	
	/**
	 * Starts the game on a save in the user slot, as Load saved game does.
	 */
	static GameScreen load(String session, String board) {
		// The slot name in the extra is what the activity loads from, as the menu's Load button
		// does.
		app().saveKeys("user_save_game", new GameKeys(session, board));
		return new GameScreen(new Intent(app(), GameActivity.class).putExtra("LOAD_GAME_SLOT", "user_save_game"));
	}
	
	/**
	 * Starts the game that a main menu button starts.
	 */
	static GameScreen fromMenu(int buttonId) {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(buttonId).performClick();
		// The intent the menu itself started is replayed, so its extras are exactly what the
		// button sends.
		return new GameScreen(shadowOf(menu).getNextStartedActivity());
	}
	
	static DisplayMetrics metrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	/**
	 * A board string in Board.saveState's row-major form, for the board size of the given mode.
	 */
	static String board(boolean normal, CellType type) {
		DisplayMetrics metrics = metrics();
		// Normal boards are ten cells across and Quick boards eight, and an eighth of the height
		// is held back from the rows; for a 480 by 800 display in Normal mode that gives cell 48,
		// 10 columns and (800 - 100) / 48 = 14 rows, all by integer division.
		int cell = metrics.widthPixels / (normal ? 10 : 8);
		int cols = metrics.widthPixels / cell;
		int rows = (metrics.heightPixels - metrics.heightPixels / 8) / cell;
		StringBuilder builder = new StringBuilder();
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++)
				builder.append(type.at(col, row)).append(',');
		return builder.toString();
	}
	
	/**
	 * Plastic orbs with no two alike side by side: no group anywhere.
	 */
	static int noGroup(int col, int row) {
		// Right neighbours differ by 1 and lower ones by 2, mod 4, so no two adjacent cells match:
		// row 0 runs 0,1,2,3 and row 1 runs 2,3,0,1.
		return (col + 2 * row) % 4;
	}
	
	interface CellType {
		int at(int col, int row);
	}
	
	GameScreen(Intent intent) {
		// setup takes the activity through create, start and resume; the two frames let the first
		// render and whatever it posts finish before a test acts.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		frames(2);
	}
	
	View view() {
		// The GL view is the first child of the content frame.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	/**
	 * Waits for frames, then runs what they posted to the main thread.
	 */
	void frames(int count) {
		// Blocks until the view's GL thread has drawn count frames; an interrupt is turned into an
		// AssertionError so callers need not declare it.
		try {
			((ShadowGLThread) Shadow.extract(view())).awaitFrames(count);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Work that frames post back to the main thread, such as showing a dialog, runs only when
		// the looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Moves the clock in frame-sized steps until the condition holds or the time is up.
	 */
	boolean playUntil(BooleanSupplier condition, long millis) {
		// The condition is checked before each step, and each step moves the main looper's clock
		// by one 66 ms frame and waits for two frames; a limit of 1000 ms allows steps at 0, 66
		// and so on up to 990, 16 in all. The final check lets a condition that became true on the
		// last step count.
		for (long t = 0; t < millis && !condition.getAsBoolean(); t += 66) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
			frames(2);
		}
		return condition.getAsBoolean();
	}
	
	void play(long millis) {
		// The condition never holds, so every step runs: 500 ms gives 8 steps, 7900 ms gives 120.
		playUntil(() -> false, millis);
	}
	
	void tap(float x, float y) {
		// Only a down event is sent, since the game acts where the finger goes down.
		view().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(2);
	}
	
	void tapCell(int col, int row) {
		float[] at = cellCentre(col, row);
		tap(at[0], at[1]);
	}
	
	/**
	 * Puts a finger down on one cell and lifts it on another. The framework recycles the down
	 * event once it is dispatched, so the up event may be the same object.
	 */
	void slideCell(int col, int row, int toCol, int toRow) {
		float[] at = cellCentre(col, row);
		float[] to = cellCentre(toCol, toRow);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
		view().dispatchTouchEvent(down);
		down.recycle();
		view().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
		frames(2);
	}
	
	static float[] cellCentre(int col, int row) {
		// Cells sit below the bar row of height rowHeight and are centred in the space left over:
		// for width 480, height 800, cell 48 and rowHeight 100, left is 0 and top is 100 + (700 -
		// 672) / 2 = 114, so cell 0,0 is centred at 24, 138.
		int cell = orbs.board.Dimens.cellWidth;
		int rowHeight = orbs.board.Dimens.rowHeight;
		int width = metrics().widthPixels;
		int height = metrics().heightPixels - rowHeight;
		float top = rowHeight + (height - height / cell * cell) / 2f;
		float left = (width - width / cell * cell) / 2f;
		return new float[] { left + col * cell + cell / 2f, top + row * cell + cell / 2f };
	}
	
	/**
	 * Taps the square at the right end of the bar: the bomb panel in Normal mode, the clock face
	 * in Quick mode.
	 */
	void tapBarEnd() {
		// bar is the side of the square in the top-right corner; its centre is half that in from
		// the right edge and from the top, using integer halves.
		int bar = orbs.board.Dimens.rowHeight - orbs.board.Dimens.barHeight;
		tap(metrics().widthPixels - bar / 2, bar / 2);
	}
	
	/**
	 * Leaves the screen, which saves to the auto slot, and returns that save.
	 */
	GameKeys leave() {
		// Pausing makes the activity write the auto slot; null comes back when it wrote nothing,
		// as after a finished game.
		controller.pause();
		return app().loadKeys("auto_save_game");
	}
	
	void comeBack() {
		// Resumes the same activity and waits for its frames, undoing leave.
		controller.resume();
		frames(2);
	}
	
	/**
	 * All the text that a view and its children show.
	 */
	static String text(View view) {
		// Text views, buttons included, end the walk with their text and a line break; groups join
		// their children's text in order, and other views add nothing.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String text = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
