/*
 * One-button message dialog. The caller picks the message layout, and either the OK button or the
 * back key closes it without notifying anyone.
 */
package orbs.controller.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;

import app.orbs.R;

public class OkDialog extends Dialog            
{
    public OkDialog(Context context, int msgViewResourceId) 
    {
        super(context);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
     
        super.setCancelable(true);
        
        setContentView(msgViewResourceId);   
	    
                
        // The caller's layout must contain a button with id ok_button; otherwise findViewById
        // returns null and the next line throws NullPointerException.
        Button b1 = (Button) findViewById(R.id.ok_button);
        b1.setOnClickListener(new OkClickListener(this));
    }
}
