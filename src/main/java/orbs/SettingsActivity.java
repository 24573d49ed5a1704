/*
 * Opens the app's preference screen, built from the settings XML resource through the deprecated
 * PreferenceActivity API; the framework writes each change the user makes, so the class keeps no
 * state of its own.
 */
package orbs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import app.orbs.R;

/**
 * Settings screen, opened from the main menu's options menu.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// the preferences are stored in the default shared preferences, where GameRenderer reads
		// them
		addPreferencesFromResource(R.xml.settings);
	}
}
