package orbs.controller.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.orbs.R;

/**
 * About dialog with rate and cancel buttons. It shows the about_text resource and reports RATE or
 * CANCEL to its RateListener before dismissing. It never calls setCancelable, so Dialog's default
 * lets the back key close it with no choice reported.
 */
public class RateDialog extends Dialog            
{
    protected RateListener listener  = null; 
    
    public RateDialog(Context context) 
    {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
     
        setContentView(R.layout.about_dialog);   
	    
        TextView tv = (TextView)findViewById(R.id.about_text);
        // A size without a unit is in scaled pixels (sp), so it follows the user's font scale.
        tv.setTextSize(18);
        // getText keeps any styling in the string resource, which getString would drop.
        CharSequence aboutTxt = context.getText(R.string.about_text);
        tv.setText(aboutTxt);
        
        Button b1 = (Button) findViewById(R.id.rate_button);
    
        b1.setOnClickListener(new RateClickListener(this));
        
        Button b2 = (Button) findViewById(R.id.cancel_button);
        b2.setOnClickListener(new CancelClickListener(this));
    }
    
    public void setListener(RateListener listener)
    {
    	this.listener = listener;
    }
    
    /**
     * Does nothing when no listener has been set.
     */
    protected void notifyChoice(RateChoice choice)
    {
    	if (this.listener != null)
    	{
    		this.listener.onChoice(choice);
    	}
    }
    
}
