/*
 * Feeds an Achievement array to a ListView, one row per element. Each row's ViewHolder is kept in
 * the row's tag, so recycled rows skip view lookups. A row shows one of three states: a padlock
 * when prerequisites are unmet, a gold star when unlocked, or an empty star (with a percentage for
 * timed ones).
 */
package orbs.controller.achievements;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.orbs.R;
import orbs.game.Achievement;

public class AchievementsAdapter extends ArrayAdapter
{
	Context context = null;
    Achievement[] achievements = null;
    LayoutInflater inflater = null;
    
    /**
     * Returns the same element as getAchievement, so callers get an Achievement back.
     */
    @Override
    public Object getItem (int position)
    {
    	return this.getAchievement(position);
    }
    
    public AchievementsAdapter(Context context,LayoutInflater inflater,Achievement[] achievement_data)
    {
        super(context,R.layout.achievements_entry,achievement_data);
        this.context = context;
        this.achievements = achievement_data;
        this.inflater = inflater;
    }
    
    
    @Override
    public int getCount() { return this.achievements.length; }
    
    public Achievement getAchievement(int position) 
    { 
    	return this.achievements[position]; 
    }
    
    @Override
    public long getItemId(int position) 
    { 
    	// The position is the id, so ids follow row order rather than naming an achievement.
    	return position; 
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A null convertView means there is no row to recycle. Inflating with attachToRoot false
      // uses the parent's layout parameters but lets the ListView add the row itself.
      if (convertView == null) 
      {
        // Inflate the view from a predefined XML layout
        convertView = this.inflater.inflate(R.layout.achievements_entry,
    		parent, false);
        holder = new ViewHolder();
        holder.entry = convertView.findViewById(R.id.ACHIEVEMENTS_ENTRY);
        holder.icon = (ImageView)convertView.findViewById(R.id.ACHIEVEMENT_IMAGE);        
        holder.nameView = (TextView)convertView.findViewById(R.id.ACHIEVEMENT_NAME);
        holder.descView = (TextView)convertView.findViewById(R.id.ACHIEVEMENT_DESC);
        // Stores the holder so the else branch can fetch it when this row comes back recycled.
        convertView.setTag(holder);
      }
      else
      {
        // ViewHolder pattern prevents repeated call to findViewById()
        holder = (ViewHolder)convertView.getTag();
      }  
      
      Achievement achievement= this.achievements[position];
      // Unmet prerequisites override every other state and hide the name and description behind
      // fixed strings.
      if (achievement.arePrerequisitesMet())
      {	    
	      	// Set each view
	      if (achievement.isUnlocked())
	      {
	    	  holder.icon.setImageResource(R.drawable.golden_star);
	        	
	        	holder.nameView.setText(achievement.getName());
	      } 
	      else 
	      {
	    	  holder.icon.setImageResource(R.drawable.emtpy_star);
	    	  
	    	  if (achievement.isTimed())
	    	  {
	    		  // For example, a timed achievement named Marathon at progress 40 reads "Marathon
	    		  // [40%]".
	    		  holder.nameView.setText(achievement.getName()+" ["+achievement.getProgress()+"%]");
	    	  }
	    	  else
	    	  {
	    		  holder.nameView.setText(achievement.getName());
	    	  }
	      }			         
	        // Wraps the description in parentheses, so "Clear a level" shows as "(Clear a level)".
	        holder.descView.setText("("+achievement.getDescription()+")");
      } 
      else 
      {
      	holder.icon.setImageResource(R.drawable.padlock);	        	
      	holder.nameView.setText(R.string.locked);
      	holder.descView.setText(R.string._earn_the_above_to_unlock_);
      }
      
      this.styleTextView(holder.nameView);
      this.styleTextView(holder.descView);
      
      return convertView;
    }
    
    private void styleTextView(TextView v)
    {
    	// ARGB value: alpha 0x44 (68 of 255, about 27% opaque) over black gives a translucent dark
    	// band behind the white text.
    	v.setBackgroundColor(0x44000000);
    	v.setTextColor(Color.WHITE);
    }
    
}
