/*
 * Panel showing the orb type held in a BombCounter. It draws an Orb icon for that type, a count
 * when more than one is held, ring animations when the count changes, and a looping selection
 * frame while the counter is frozen. Each update reads the counter and compares it with
 * lastOrbIndex, lastCount and the frame's presence to decide what to create or drop. hitTest
 * changes the frozen state or asks the session for a message.
 */
package orbs.board;

import android.content.Context;
import android.graphics.RectF;

import app.orbs.R;

import javax.microedition.khronos.opengles.GL10;

import orbs.game.BombCounter;
import orbs.game.GameSession;
import orbs.game.Message;
import orbs.batch.Renderer;
import orbs.effect.AnimatedEffect;
import orbs.effect.EffectType;
import orbs.effect.TimedEffect;

public class SelectionPanel extends WidgetGroup
{
    private GameSession state = null;
    private Context context = null;
    private RectF innerBounds = null;
    private BombCounter selection = null;
    private Integer lastOrbIndex = null;
    private int lastCount = 0;
    private String countText = null;
    private Orb orbIcon = null;
    private TimedEffect selectionRing = null;
    private TimedEffect ringEffect = null;
    
    public SelectionPanel(GameSession state, RectF frame, BombCounter selection, Context context)
    {
        super(frame);
        this.state = state;
        this.context = context;
        this.selection = selection;
        this.innerBounds = new RectF(frame);
        // The icon and rings use the area inset by 5 px on each side; the selection frame uses the
        // full bounds.
        this.innerBounds.inset(5, 5);
    }
    
    @Override
    public boolean hitTest(int x, int y)
    {
        boolean ok = false;
        
        if (bounds.contains(x, y))
        {
            // Taps cycle the state: frozen unfreezes; a held orb type freezes and shows a centred
            // hint; with nothing held, the inventory info is shown.
            if (selection.isFrozen())
            {
                selection.unfreeze();
            }
            else if (selection.hasOrbType())
            {
                selection.freeze();
                Message message = Message.createPersistent(context.getString(R.string.tap_anywhere_to_use), null);
                // Slot 2 makes PlayScene centre the message on the board.
                message.slot = 2;
                state.queueMessage(message);
            }
            else
            {
                state.notifyShowInventoryInfo();
            }
            
            ok = true;
        }
        
        return ok;
    }

    // If there's a bomb or joker, update the icon, then trigger the ring effect.
    @Override
    public boolean update(long interval)
    {
        boolean updated = false;
        
        if (orbIcon != null)
        {
            updated = orbIcon.update(interval);
        }
        
        if (selectionRing != null && selectionRing.update(interval))
        {
            updated = true;
        }
          
        // A finished ring is dropped before it would be updated again.
        if (ringEffect != null)
        {
            if (ringEffect.isFinished())
            {
                ringEffect = null;
                updated = true;
            }
            else if (ringEffect.update(interval))
            {
                updated = true;
            }
        }
        
        // Captured before the counter is read, so the frozen check below compares the old frame
        // state with the new.
        boolean activeSelection = (selectionRing != null);
        
        Integer orbIndex = selection.getOrbType();
        
        if (orbIndex != lastOrbIndex)
        {
            // From no type to a type, an icon is created; from a type to none, it is dropped. From
            // one type to another, the existing icon is kept and startRemoval runs with the new
            // index.
            if (orbIcon == null && orbIndex != null)
            {
                orbIcon = new Orb(innerBounds, orbIndex, state);
            }
            else if (orbIcon != null && orbIndex == null)
            {
                orbIcon = null;
            }
            else
            {
                orbIcon.startRemoval(orbIndex);
            }
            
            lastOrbIndex = orbIndex;
            updated = true;
        }
        
        int count = selection.getCount();
        if (count != lastCount)
        {
            countText = Integer.toString(count);
            
            // Any ring still running is replaced: a rise, such as 2 to 3, collapses a ring, and a
            // fall expands one.
            if (lastCount < count)
            {
                ringEffect = new AnimatedEffect(EffectType.COLLAPSING_RING, innerBounds);
            }
            else if (count < lastCount)
            {
                ringEffect = new AnimatedEffect(EffectType.EXPANDING_RING, innerBounds);
            }
            
            lastCount = count;
            updated = true;
        }
        
        boolean frozen = selection.isFrozen();
        
        // The selection frame follows the frozen state: it is created when freezing starts and
        // dropped when it ends.
        if (activeSelection && !frozen)
        {
            selectionRing = null;
            updated = true;
        }
        else if (frozen && !activeSelection)
        {
            selectionRing = new AnimatedEffect(EffectType.LOOPING_SQUARE_SELECTION, bounds);
            updated = true;
        }
        
        return updated;
    }
    
    @Override
    public void draw(GL10 gl, Renderer batch)
    {
        // Paints the background first, then the ring, icon, selection frame and count.
        batch.fillRect(gl, bounds, 0.5f, 0x44000000); 
        
        if (ringEffect != null)
        {
            ringEffect.draw(gl, batch);
        }
        
        if (orbIcon != null)
        {
            orbIcon.draw(gl, batch);
        }
        
        if (selectionRing != null)
        {
            selectionRing.draw(gl, batch);
        }
        
        // lastCount starts at 0, so once it exceeds 1 update has already set countText.
        if ( lastCount > 1)
        {
            // The count is placed near the centre, at 15/32 of the width and 17/32 of the height.
            batch.drawText(gl, countText, Dimens.countTextSize, bounds.left + bounds.width() * 15/32f, bounds.top + bounds.height() * 17/32f, true, true, 1);
        }
    }
}
