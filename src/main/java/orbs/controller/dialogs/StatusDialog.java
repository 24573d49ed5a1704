/*
 * Builds a loading dialog with no title bar and a fully transparent window background, so only the
 * status_dialog layout is visible, and lets the back key cancel it.
 */
package orbs.controller.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import app.orbs.R;

/**
 * Borderless dialog telling the player that the game is loading. GameActivity dismisses it when
 * the renderer reports its first frame.
 */
public class StatusDialog extends Dialog            
{
    public StatusDialog(Context context) 
    {
        super(context);
        
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call has to stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
     
        super.setCancelable(true);
        
        setContentView(R.layout.status_dialog);   
    }
}
