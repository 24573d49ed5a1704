/*
 * Starts the main menu under Robolectric and checks what it shows on first launch, and that its
 * load controls follow whether the user save slot holds a game, which is checked again each time
 * the menu resumes.
 */
package orbs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.orbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import orbs.GameKeys;
import orbs.OrbsApplication;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void startsWithTheAppsApplicationAndShowsTheMenu() {
		// setup runs create, start and resume, so the menu is in its visible state.
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = controller.get();
		
		assertTrue(menu.getApplication() instanceof OrbsApplication);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.START_NEW_GAME_BUTTON).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.START_QUICK_GAME_ORB).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.HIGHSCORES_BUTTON).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ACHIEVEMENTS_ORB).getVisibility());
		assertEquals("Orbs v1.0 - Simon Voelcker - 2013",
				((TextView) menu.findViewById(R.id.FOOTNOTE)).getText().toString());
		// No user save exists yet, so both load controls are removed from the layout, not just
		// hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.LOAD_SAVED_GAME_BUTTON).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.LOAD_SAVED_GAME_ORB).getVisibility());
		// Starting the menu stores the app version under this key, 1 here.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(menu).getInt("last_known_app_version", 0));
		
		((OrbsApplication) menu.getApplication()).saveKeys("user_save_game", new GameKeys("0,0,0,0,3,false", "0,"));
		// Visibility is worked out again on resume, so a pause and resume after writing the slot
		// makes both load controls visible.
		controller.pause().resume();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.LOAD_SAVED_GAME_BUTTON).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.LOAD_SAVED_GAME_ORB).getVisibility());
	}
}
