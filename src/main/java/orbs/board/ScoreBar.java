/*
 * Top HUD bar showing a coin icon with the score, and a thin progress track along its bottom. It
 * caches the last score, level progress and last-progress values. The label and fill rectangles
 * are recomputed only when the session reports a change, and update then returns true so the frame
 * is redrawn. Quick mode adds a green segment for the last progress. Taps on the track or the
 * score queue explanatory messages.
 */
package orbs.board;

import android.content.Context;
import android.graphics.RectF;

import app.orbs.R;

import javax.microedition.khronos.opengles.GL10;

import orbs.game.GameSession;
import orbs.game.Message;
import orbs.batch.Renderer;

public class ScoreBar extends WidgetGroup
{
    protected GameSession state = null;
    protected Context context = null;
    protected RectF barBounds = null;
    /**
     * Strip Dimens.barHeight tall along the bottom of the bar; it holds both fills.
     */
    protected RectF trackBounds = null;
    protected RectF leftFill = null;
    protected RectF rightFill = null;
    protected RectF iconBounds = null;
    protected RectF labelBounds = null;
    protected String labelText = "";
    /**
     * The -1 starting values are replaced in the constructor.
     */
    protected int lastValue = -1;
    protected float lastFraction = -1;
    protected float lastRatio = -1;
    protected Integer iconId = null;
    
    public ScoreBar(GameSession state, RectF frame, Context context)
    {
        super(frame);
        this.state = state;
        this.context = context;
        bounds = frame;
        iconId = R.drawable.coin;

        // Example for a 480×100 frame: the bar is 0–94 and the track 94–100. The icon square 0–94
        // is inset by 12 to 12–82. The label runs from x 94 to 480 and is inset vertically by 16
        // to 16–78.
        barBounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom - Dimens.barHeight);
        trackBounds = new RectF(bounds.left, barBounds.bottom, bounds.right, bounds.bottom);
        leftFill = new RectF(trackBounds.left, trackBounds.top, trackBounds.left, trackBounds.bottom);
        rightFill = new RectF(leftFill.right, trackBounds.top, trackBounds.right, trackBounds.bottom);
        iconBounds = new RectF(barBounds.left, barBounds.top, barBounds.left + barBounds.height(), barBounds.bottom);
        labelBounds = new RectF(iconBounds.right, barBounds.top, barBounds.right, barBounds.bottom);
        
        iconBounds.inset(Dimens.borderWidth, Dimens.borderWidth);
        labelBounds.inset(0, Dimens.paddingSmall);
        
        lastValue = state.getScore();
        labelText = Integer.toString(lastValue);
        
        lastFraction = state.getLevelProgress();
        lastRatio = lastFraction;
        
        // Progress is a share of the track width: 0.25 on a 480 px track puts the fill edge at
        // 120.
        leftFill.right = trackBounds.left + lastFraction * trackBounds.width();
        rightFill.left = leftFill.right;
        rightFill.right = trackBounds.left + lastRatio * trackBounds.width();
    }
    
    @Override
    public boolean update(long interval)
    {
        boolean updated = false;
        
        int value = state.getScore();
        
        if (value != lastValue)
        {
            labelText = Integer.toString(value);
            lastValue = value;
            updated = true;
        }
        
        float fraction = state.getLevelProgress();
        
        if (fraction != lastFraction)
        {
            leftFill.right = trackBounds.left + fraction * trackBounds.width();
            rightFill.left = leftFill.right;
            lastFraction = fraction;
            updated = true;
        }
        
        float ratio = state.getLastProgress();
        
        if (ratio != lastRatio)
        {
            rightFill.right = trackBounds.left + ratio * trackBounds.width();
            lastRatio = ratio;
            updated = true;
        }
        
        // super.update sits on the left of ||, so children are updated even when the bar has
        // already changed.
        return super.update(interval) || updated;
    }
    
    @Override
    public void draw(GL10 gl, Renderer batch)
    {
        batch.fillRect(gl, barBounds, 0.7f, 0x44000000); 
        batch.fillRect(gl, trackBounds, 0.7f, 0x66000000); 
        batch.fillRect(gl, leftFill, 0.7f, 0x66888888);
        
        // The green segment is drawn only in quick mode.
        if (state.isQuickMode())
        {
            batch.fillRect(gl, rightFill, 0.7f, 0xCC00FF00);
        }
        
        batch.drawTexture(gl, iconId, iconBounds, 0.5f, 1);

        batch.drawText(gl, labelText, Dimens.textSize, labelBounds.left, labelBounds.centerY(), false, true, 1);

        super.draw(gl, batch);
    }
    
    @Override
    public boolean hitTest(int x, int y)
    {
        boolean ok = false;
        
        // Any tap inside the bar is consumed, even one on the icon that queues nothing. The label
        // and track do not overlap, so a tap queues at most one message.
        if (bounds.contains(x, y))
        {
            if (trackBounds.contains(x, y))
            {
                // Show progress.
                state.queueMessage(Message.create(context.getString(R.string.current_level_progress), null));
            }
            
            if (labelBounds.contains(x, y))
            {
                // Show score.
                state.queueMessage(Message.create(context.getString(R.string.your_current_score), R.drawable.coin));
            }
            
            ok = true;
        }
        
        return ok;
    }
}
