/*
 * Full-screen, untitled screen that lists achievements. onCreate sets up the window and the
 * layout. Each onResume rebuilds the list from the default shared preferences, so progress made
 * while the screen was hidden shows on return.
 */
package orbs.controller.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import app.orbs.R;
import orbs.game.Achievement;

import java.util.Locale;

public class AchievementsActivity extends Activity
{	
 
    @Override
    public void onCreate(Bundle b) 
    {
    	super.onCreate(b);
    	
    	Locale lang = this.getApplicationContext().getResources().getConfiguration().locale;
    	// Locale.equals compares every field, so only exactly zh_CN (Locale.CHINA) or bare zh
    	// (Locale.CHINESE) matches, not zh_TW. finish() does not return, so the setup below still
    	// runs.
    	if (lang.equals(Locale.CHINA) || lang.equals(Locale.CHINESE))
        {
        	Toast.makeText(this, "Hello China", Toast.LENGTH_LONG).show();
        	super.finish();
        }
    	
    	this.getWindow().setFlags(
     			WindowManager.LayoutParams.FLAG_FULLSCREEN,
     			WindowManager.LayoutParams.FLAG_FULLSCREEN);
     	// requestWindowFeature must come before setContentView below, or Android throws an
     	// AndroidRuntimeException.
     	this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        
    	
    	this.setContentView(R.layout.achievements);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	this.loadAchievements();
    }
    
    private void loadAchievements()
    {
    	//Load the achievements
    	Context ctx = this.getApplicationContext();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    	// Runs before getAll, so the array shown is read after the playtime update.
    	Achievement.updateFromPlaytime(prefs);
    	Achievement[] achievements = Achievement.getAll();
    	
    	AchievementsAdapter adapter = new AchievementsAdapter(this,this.getLayoutInflater(),achievements);
        ListView listView = (ListView) this.findViewById(R.id.ACHIEVEMENTS_LIST);
        listView.setAdapter(adapter);
        // A null divider with zero height removes the gaps between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        
        // The rows are display-only: the list takes no focus, clicks or long clicks.
        listView.setFocusable(false);
        listView.setClickable(false);
        listView.setFocusableInTouchMode(false);
        listView.setItemsCanFocus(false);
        listView.setLongClickable(false);
    }
 
}
