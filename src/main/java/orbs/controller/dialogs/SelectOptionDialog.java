package orbs.controller.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.orbs.R;

/**
 * Two-choice dialog with caller-given title and button texts. A click reports OPTION1 or OPTION2
 * to the SelectListener, then dismisses the dialog.
 */
public class SelectOptionDialog extends Dialog
{
	protected SelectListener listener  = null; 
	    
    public SelectOptionDialog(Context context, String title, String option1, String option2) 
    {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                     
        // The back key and outside touches can't close it, so the player must pick one of the two
        // options.
        super.setCancelable(false);
                
        setContentView(R.layout.select_option_dialog);
        
        
        //set title
        TextView titleView = (TextView)findViewById(R.id.TITLE_VIEW);
        titleView.setText(title);
                        
        //set button 1
        Button b1 = (Button) findViewById(R.id.OPTION_1_BUTTON);
        b1.setText(option1);
        b1.setOnClickListener(new SelectOption1ClickListener(this));
        
        //set button2
        Button b2 = (Button) findViewById(R.id.OPTION_2_BUTTON);
        b2.setText(option2);
        b2.setOnClickListener(new SelectOption2ClickListener(this));
        
    }
    
    
    public void setListener(SelectListener listener)
    {
    	this.listener = listener;
    }
    
    /**
     * Without a listener the choice is lost, but the dialog still closes.
     */
    protected void notifyChoice(SelectOption choice)
    {
    	if (this.listener != null)
    	{
    		this.listener.onChoice(choice);
    	}
    }
}
