/*
 * Lays out the play screen: a HUD strip Dimens.rowHeight tall at the top, with the board below it.
 * Each update advances the children, removes a finished popup, shows the next message polled from
 * the session and advances the session clock. At most one popup exists at a time. draw paints the
 * board, then the HUD, then any popup.
 */
package orbs.board;

import android.content.Context;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

import orbs.game.Achievement;
import orbs.game.GameSession;
import orbs.game.Message;
import orbs.game.Notifiable;
import orbs.batch.Renderer;
import orbs.effect.AchievementPopup;
import orbs.effect.SlidingPanel;
import orbs.effect.TimedEffect;

public class PlayScene extends WidgetGroup
{
    private GameSession state = null;
    private Context context = null;
    private Board board = null;
    private ScoreBar hud = null;
    private TimedEffect popup = null;
    
    public PlayScene(RectF viewport, GameSession state, Context context)
    {
        super(viewport);
        this.state = state;
        this.context = context;
        
        // Create board and status views.
        Integer topMargin = Dimens.rowHeight;
        // At 800 px height the HUD spans 0–100 and the board 100–800.
        RectF boardBounds = new RectF(bounds.left, bounds.top + topMargin, bounds.right, bounds.bottom);
        RectF barBounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.top + topMargin);
 
        board = new Board(state, boardBounds);
        // Normal mode gets a DialOrb; every other mode gets a ClockOrb.
        if (state.isNormalMode())
        {
            hud = new DialOrb(state, barBounds, context);
        }
        else
        {
            hud = new ClockOrb(state, barBounds, context);
        }
        
        // The HUD is added first and the board second; GameRenderer.getBoard reads the board as
        // child 1.
        addChild(hud);
        addChild(board); 
    }
    
    @Override
    public boolean update(long interval)
    {
        // The children include the popup, because it is added as a child.
        boolean updated = super.update(interval);

        // Clear out previous message when done.
        if (popup != null && popup.isFinished())
        {
            removeChild(popup);
            popup = null;
        }
        
        // Show the next queued message, if any.
        if (popup == null)
        {
            Notifiable msg = state.pollMessage();

            if (msg != null)
            { 
                // Exact class check: only Achievement gets the achievement panel, and any other
                // Notifiable is cast to Message.
                if (msg.getClass() == Achievement.class)
                {
                    popup = createProgressPanel((Achievement)msg);
                }
                else
                {
                    popup = createMessagePanel((Message)msg);
                }

                addChild(popup);
            }
        }

        // The session clock only moves when the scene updates, and GameRenderer skips that while
        // the game is over or blocked.
        state.updateTime(interval);
        
        return updated;
    }
    
    // Centered on the board.
    private TimedEffect createProgressPanel(Achievement ach)
    {
        // At 800 px: 100 + 100 + 66 + 2*6 = 278. With the board spanning 100–800 (centre 450), the
        // panel spans 311–589.
        Integer height = Dimens.topBarHeight + Dimens.panelHeight + Dimens.bottomRowHeight + 2 * Dimens.insetSmall;

        float top = board.getBounds().centerY() - height / 2;
        float bottom = board.getBounds().centerY() + height / 2;

        RectF quadBounds = new RectF(bounds.left, top, bounds.right, bottom);
        return new AchievementPopup(quadBounds, ach, context);
    }
    
    // Top, center or bottom, depending on the message.
    private TimedEffect createMessagePanel(Message msg)
    {
        RectF quadBounds = new RectF();
        
        // slot picks the position. On an 800 px screen (messageHeight 100), the bottom slot runs
        // from 650 to 750.
        if (msg.slot == 1)
        {
            // Under the top HUD, before the board.
            quadBounds.set(bounds.left, hud.getBounds().bottom + Dimens.barHeight, bounds.right, hud.getBounds().bottom + Dimens.messageHeight + Dimens.barHeight);
        }
        else if (msg.slot == 2)
        {
            // Centered
            quadBounds.set(bounds.left, board.getBounds().centerY() - Dimens.messageHeight / 2, bounds.right, board.getBounds().centerY() + Dimens.messageHeight / 2);
        }
        else
        {
            // Bottom
            quadBounds.set(bounds.left, bounds.bottom - 3 * Dimens.messageHeight / 2, bounds.right, bounds.bottom - Dimens.messageHeight / 2);
        }
        
        return new SlidingPanel(quadBounds, msg, state);
    }
    
    @Override
    public void draw(GL10 gl, Renderer batch)
    {
        // Draws its fields directly rather than through super.draw, which fixes the order: board,
        // HUD, popup.
        board.draw(gl, batch);
        hud.draw(gl, batch);
        
        if (popup != null)
        {
            popup.draw(gl, batch);
        }
    }
}
