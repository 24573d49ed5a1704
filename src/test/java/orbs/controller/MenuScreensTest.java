/*
 * Walks the screens reached from the main menu under Robolectric: achievements, highscores, the
 * about dialog, the settings screen and a locale case. Each screen is opened by clicking its menu
 * control and replaying the intent the menu started, list rows are built from the adapters, and
 * dialog answers go through the latest dialog's buttons. The settings test also runs a
 * GameRenderer against CountingGL to count cleared frames.
 */
package orbs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.orbs.R;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import orbs.OrbsApplication;
import orbs.SettingsActivity;
import orbs.batch.CountingGL;
import orbs.board.GameRenderer;
import orbs.controller.achievements.AchievementsActivity;
import orbs.controller.highscores.HighscoreStore;
import orbs.controller.highscores.HighscoresActivity;
import orbs.game.Achievement;
import orbs.game.GameMode;
import orbs.game.GameSession;


@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	
	private static MainMenuActivity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}
	
	/**
	 * Checks that the click started the expected class, then builds that activity from the same
	 * intent, extras included.
	 */
	private static <T extends android.app.Activity> T open(MainMenuActivity menu, int viewId, Class<T> type) {
		menu.findViewById(viewId).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
	
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row on each call.
		return list.getAdapter().getView(position, null, list);
	}
	
	private static String rowText(ListView list, int position) {
		return GameScreen.text(row(list, position));
	}
	
	private static int icon(ListView list, int position) {
		ImageView image = (ImageView) row(list, position).findViewById(R.id.ACHIEVEMENT_IMAGE);
		// Robolectric's shadow records which drawable resource the image was created from.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
	
	@Test
	public void achievementsListEarnedOpenLockedAndTimedProgress() {
		OrbsApplication app = GameScreen.app();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// One achievement marked earned and a long stored under this key are loaded into the
		// achievement list before the menu opens.
		prefs.edit().putBoolean("earned_achievement_Nice Combo", true)
				.putLong("tptk", 9000000L).commit();
		Achievement.loadAll(prefs, app);
		// Scoring 1337 in one session unlocks Elite Sc0re, the golden star in row 9.
		new GameSession(GameMode.Normal, app).addScore(1337);
		
		MainMenuActivity menu = menu();
		ListView list = (ListView) open(menu, R.id.ACHIEVEMENTS_BUTTON, AchievementsActivity.class).findViewById(R.id.ACHIEVEMENTS_LIST);
		// Fifteen rows: row 0 is earned with a golden star, row 1 open with an empty star, row 2
		// locked with a padlock until the one above it is earned, and row 3 shows a percentage.
		assertEquals(15, list.getAdapter().getCount());
		assertEquals(R.drawable.golden_star, icon(list, 0));
		assertEquals("Nice Combo\n(Pop 50 orbs at once)\n", rowText(list, 0));
		assertEquals(R.drawable.emtpy_star, icon(list, 1));
		assertEquals(R.drawable.padlock, icon(list, 2));
		assertEquals("Locked\n(earn the above to unlock)\n", rowText(list, 2));
		assertTrue(rowText(list, 3).startsWith("Fun Time [50%]"));
		assertEquals(R.drawable.golden_star, icon(list, 9));
		assertTrue(rowText(list, 9).startsWith("Elite Sc0re"));
	}
	
	private static String firstScore(HighscoresActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.HIGHSCORE_LIST);
		// Ten rows are always shown, padded with empty entries when fewer scores exist.
		assertEquals(10, list.getAdapter().getCount());
		return rowText(list, 0);
	}
	
	private static void choose(int buttonId) {
		// The answer buttons belong to the most recently shown dialog, which must close after the
		// click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(buttonId).performClick();
		assertFalse(dialog.isShowing());
	}
	
	@Test
	public void highscoresShowNormalThenQuickAndResetOnlyOnYes() {
		OrbsApplication app = GameScreen.app();
		// Eleven Normal scores from 100 to 1100: only ten are kept, so row 9 is 200 and 100 has
		// dropped out.
		for (int score = 100; score <= 1100; score += 100)
			HighscoreStore.submitScore(score, 0, "N" + score, app, GameMode.Normal);
		HighscoreStore.submitScore(77, 0, "Q", app, GameMode.Quick);
		
		HighscoresActivity screen = open(menu(), R.id.HIGHSCORES_BUTTON, HighscoresActivity.class);
		assertEquals("1.\n1100\nN1100\n", firstScore(screen));
		assertEquals("10.\n200\nN200\n", rowText((ListView) screen.findViewById(R.id.HIGHSCORE_LIST), 9));
		
		screen.findViewById(R.id.SELECT_BUTTON).performClick();
		// In the select dialog OPTION_2 switches the list to Quick.
		choose(R.id.OPTION_2_BUTTON);
		assertEquals("1.\n77\nQ\n", firstScore(screen));
		
		screen.findViewById(R.id.RESET_BUTTON).performClick();
		// After the reset button OPTION_2 declines, and the Quick list is kept.
		choose(R.id.OPTION_2_BUTTON);
		assertEquals("1.\n77\nQ\n", firstScore(screen));
		
		screen.findViewById(R.id.RESET_ORB).performClick();
		// RESET_ORB with OPTION_1 clears the shown Quick list, leaving placeholder rows of 0,
		// while the Normal list still leads with 1100.
		choose(R.id.OPTION_1_BUTTON);
		assertEquals("1.\n0\n(no name)\n", firstScore(screen));
		assertEquals(1100, new HighscoreStore(app, GameMode.Normal).getEntries()[0].getScore());
	}
	
	@Test
	public void headerOpensAboutWhoseRateOpensTheStoreAndCancelCloses() {
		MainMenuActivity menu = menu();
		menu.findViewById(R.id.HEADER_IMAGE).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(menu.getText(R.string.about_text).toString(),
				((TextView) about.findViewById(R.id.about_text)).getText().toString());
		// Rate starts an ACTION_VIEW intent on the app store page for this app's package.
		about.findViewById(R.id.rate_button).performClick();
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=app.orbs", rate.getDataString());
		
		menu.findViewById(R.id.HEADER_IMAGE).performClick();
		// Cancel closes the about dialog without starting anything.
		choose(R.id.cancel_button);
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
	
	@Test
	public void settingsStoreSaveFramesWhichTheRendererThenReads() throws Exception {
		MainMenuActivity menu = menu();
		// The options menu's settings item starts SettingsActivity.
		shadowOf(menu).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		
		// Clicking the first preference turns the save frames setting on.
		settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
		String key = menu.getString(R.string.save_frames_key);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean(key, false));
		
		// with save frames on, only five frames are drawn after the last change
		assertEquals(5, clearedFrames(menu));
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putBoolean(key, false).commit();
		// With the setting off, every one of the twelve frames clears.
		assertEquals(12, clearedFrames(menu));
	}
	
	private static int clearedFrames(MainMenuActivity menu) {
		// Each drawn frame clears the screen once, so the glClear calls count how many of twelve
		// onDrawFrame calls actually drew.
		CountingGL clears = new CountingGL("glClear");
		GL10 gl = clears.gl;
		GameScreen.app().startGame(GameMode.Normal);
		GameRenderer renderer = new GameRenderer(new GameSession(GameMode.Normal, menu), menu);
		// The renderer is called in the order a GL surface calls it: created, then sized to 320 by
		// 470, then drawn.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 320, 470);
		for (int i = 0; i < 12; i++)
			renderer.onDrawFrame(gl);
		return clears.calls.size();
	}
	
	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleShowsAToastAndCloses() {
		// The zh-rCN qualifier runs the menu in that locale, where it shows a toast and finishes
		// right after setup.
		MainMenuActivity menu = menu();
		assertEquals("Hello China", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}
}
