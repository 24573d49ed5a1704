package orbs.controller.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;

import app.orbs.R;

/**
 * Three-button dialog whose labels come from the caller. Each button reports its position as
 * OPTION1, OPTION2 or OPTION3 to the PauseListener, then dismisses the dialog. Because it is
 * cancelable, the back key closes it with no choice reported.
 */
public class PauseDialog extends Dialog 
{
    /**
     * Held only to set the button texts in the constructor.
     */
    protected String label1 = null;
    protected String label2 = null;
    protected String label3 = null;
    
    /**
     * Null until setListener is called; set it before the player can click, or the choice is lost.
     */
    protected PauseListener listener  = null; 
    
    
    public PauseDialog(Context context, String label1, String label2, String label3) 
    {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
     
        
        super.setCancelable(true);
        
        setContentView(R.layout.pause_dialog);   
	    
        Button b1 = (Button) findViewById(R.id.button1);
        b1.setText(this.label1);
        b1.setOnClickListener(new PauseOption1ClickListener(this));
        
        Button b2 = (Button) findViewById(R.id.button2);
        b2.setText(this.label2);
        b2.setOnClickListener(new PauseOption2ClickListener(this));
        
        Button b3 = (Button) findViewById(R.id.button3);
        b3.setText(this.label3);
        b3.setOnClickListener(new PauseOption3ClickListener(this));

    }
    
    public void setListener(PauseListener listener)
    {
    	this.listener = listener;
    }
    
    /**
     * Skips the call when no listener is set; the clicking listener still dismisses the dialog.
     */
    protected void notifyChoice(PauseOption choice)
    {
    	if (this.listener != null)
    	{
    		this.listener.onChoice(choice);
    	}
    }
}
