package orbs.controller.achievements;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views are looked up once per inflated row and kept in that row's tag.
 */
class ViewHolder
{ 
  ImageView icon;          // Display icon
  TextView nameView;       // Display an Achievement Name 
  TextView descView;       //Displays an Achievement description 
  View entry;
}
