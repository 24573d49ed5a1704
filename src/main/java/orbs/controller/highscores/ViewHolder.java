/*
 * Caches a row's rank, score and name views so that reused rows skip the lookups.
 */
package orbs.controller.highscores;

import android.widget.TextView;

class ViewHolder
{
	TextView indexView;
	TextView scoreView;
	TextView nameView;
}
