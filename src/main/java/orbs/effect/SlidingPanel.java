/*
 * Shows a Message as a shaded panel with centered text and an optional square icon on one side.
 * The panel fades and slides in for 200 ms, holds for the message's durationMillis, then fades and
 * slides out for 200 ms, so its lifetime is durationMillis plus 400. Each update advances time,
 * then updatePosition derives alpha and a vertical offset, moves bounds from the fixed origin and
 * lays out the icon and text again. A tap inside the panel skips ahead to the slide-out and calls
 * resetIdleTime on the session.
 */
package orbs.effect;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;
import orbs.board.Dimens;
import orbs.game.GameSession;
import orbs.game.Message;

public class SlidingPanel extends TimedEffect {

    private Message info = null;
    private GameSession callback = null;
    private RectF iconBounds = null;
    private RectF textBounds = null;
    protected float alpha = 0f;
    protected PointF origin;

    public SlidingPanel(RectF pos, Message state, GameSession cb) {
        super(pos, state.durationMillis + 200L + 200L);

        origin = new PointF(pos.left, pos.top);

        info = state;
        callback = cb;
        iconBounds = new RectF();
        textBounds = new RectF();

        layoutBounds();
    }

    private void layoutBounds() {
        if (!info.hasIcon()) {
            // With no icon, textBounds becomes the same object as bounds, so it follows every
            // later move of bounds and the rectangle allocated in the constructor is dropped.
            textBounds = bounds;
        }
        else if (info.iconSide == 1) {
            // left aligned icon
            iconBounds.set(bounds.left, bounds.top, bounds.left + bounds.height(), bounds.bottom);
            // The icon is a square as tall as the panel, inset by messageIconInset. Side 1 puts it
            // on the left; anything else puts it on the right.
            textBounds.set(iconBounds.right, bounds.top, bounds.right, bounds.bottom);
            iconBounds.inset(Dimens.messageIconInset, Dimens.messageIconInset);
        }
        else {
            // right aligned icon
            iconBounds.set(bounds.right - bounds.height(), bounds.top, bounds.right, bounds.bottom);
            textBounds.set(bounds.left, bounds.top, iconBounds.left, bounds.bottom);
            iconBounds.inset(Dimens.messageIconInset, Dimens.messageIconInset);
        }
    }

    private void updatePosition() {
        // Example with durationMillis 3000: at 100 ms alpha is 0.5 and the offset is half of
        // gapSmall; from 200 to 3200 ms alpha is 1 at origin; at 3300 ms alpha is 0.5 and the
        // offset is half of gapMedium; the lifetime is 3400 ms.
        long clamped = Math.max(0, Math.min(duration, elapsed));
        float offset = 0;
        float pos = 0;
        if (clamped <= 200) {
            pos = (float)elapsed / 200;
            alpha = pos;
            offset = (1 - pos) * Dimens.gapSmall;
        }
        else if (clamped <= 200L + info.durationMillis) {
            offset = 0;
            alpha = 1.0f;
        }
        else {
            pos = (float)(clamped - (200L + info.durationMillis)) / 200;
            alpha = 1 - pos;
            offset = pos * Dimens.gapMedium;
        }
        bounds.offsetTo(origin.x, offset + origin.y);
        layoutBounds();
    }

    @Override
    public boolean hitTest(final int x, final int y) {
        // Any tap inside the bounds is consumed, including one during the slide-out, which changes
        // nothing.
        if (!getBounds().contains(x, y)) return false;
        // a tap skips straight to the slide-out phase
        if (elapsed < info.durationMillis + 200L) {
            // The next update then starts the fade-out at alpha 1.
            elapsed = info.durationMillis + 200L;
            callback.resetIdleTime();
        }
        return true;
    }

    @Override
    public boolean update(long ms) {
        super.update(ms);
        updatePosition();
        return true;
    }

    @Override
    public void draw(GL10 gl, Renderer batch) {
        // The background shading peaks at 96 of 255.
        batch.fillRect(gl, bounds, 0.7f, Color.argb((int)(alpha * 96f), 0, 0, 0));
        batch.drawText(gl, info.text, Dimens.messageTextSize,
                textBounds.centerX(), textBounds.centerY(), true, true, alpha);
        if (info.hasIcon()) {
            batch.drawTexture(gl, info.icon, iconBounds, 0.5f, alpha);
        }
    }
}
