/*
 * Feeds an array of highscore entries to a list view, one row per entry. Each row is inflated from
 * the entry layout once and then reused. A ViewHolder kept as the row's tag caches its three text
 * views, so a reused row skips the view lookups.
 */
package orbs.controller.highscores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.orbs.R;

public class HighscoreAdapter 
	extends ArrayAdapter
{
    Context context = null;
    HighscoreEntry[] entries = null;
    LayoutInflater inflater = null;


	/**
	 * Returns entries from the array held here, keeping getItem in step with getCount and getView.
	 */
	@Override
	public Object getItem ( int index )
	{
		return getEntry ( index );
	}


    public HighscoreAdapter
    	( 
    		Context context, 
            LayoutInflater inflater,
    		HighscoreEntry[] entries 
    	)
    {
        super ( context, R.layout.highscore_entry, entries );

        this.context = context;
        this.entries = entries;
        this.inflater = inflater;
    }


    @Override
    public int getCount() 
    {
        // The count comes from the array held here, so that array must not be null.
        return entries.length;
    }


    public HighscoreEntry getEntry 
    	( int i ) 
    {
        return entries[ i ];
    }


    @Override
    public long getItemId 
    	( int i ) 
    {
        // Ids are simply the row positions.
        return i;
    }


    @Override
    public View getView 
    	( 
    		int index, View convertView, 
    		ViewGroup parent 
    	)
    {
    	ViewHolder holder = null;
        
        // A null convertView means there is no recycled row to use; a recycled row already carries
        // its holder in the tag.
        if ( convertView == null )
        {
        	convertView = inflater.inflate
            	( 
            		R.layout.highscore_entry, 
            		parent, false 
            	);

        	holder = new ViewHolder ();
        	holder.indexView = (TextView) convertView.findViewById ( R.id.HIGHSCORE_INDEX );
        	holder.scoreView = (TextView) convertView.findViewById ( R.id.HIGHSCORE_SCORE );
        	holder.nameView = (TextView) convertView.findViewById ( R.id.HIGHSCORE_NAME );

        	convertView.setTag ( holder );
        }
        else 
        {
        	holder = (ViewHolder) convertView.getTag ();
        }

        // Ranks are shown one-based, so index 0 displays as "1.".
        holder.indexView.setText ( Integer.toString ( index + 1 ) + "." );
        holder.scoreView.setText ( "" + entries[ index ].getScore () );
        holder.nameView.setText ( entries[ index ].getName () );

        return convertView;
    }
}
