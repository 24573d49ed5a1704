/*
 * Draws a text string that drifts along y from its starting corner and fades out over one second,
 * with the same motion and fade timing as FadingIcon.
 */
package orbs.effect;

import android.graphics.PointF;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;
import orbs.board.Dimens;

public class FloatingText extends TimedEffect {

    protected String text;
    protected float alpha;
    protected PointF origin;

    public FloatingText(String text, RectF pos) {
        super(pos, 1000);
        this.text = text;
        this.alpha = 1.0f;
        origin = new PointF(pos.left, pos.top);
    }

    @Override
    public boolean update(long ms) {
        super.update(ms);
        // pos runs 0 to 1 over 1000 ms. The y offset from origin moves linearly from
        // Dimens.floatStartOffset to Dimens.floatEndOffset.
        float pos = (float)elapsed / (float)duration;
        float offset = Dimens.floatStartOffset + pos * (Dimens.floatEndOffset - Dimens.floatStartOffset);
        bounds.offsetTo(origin.x, offset + origin.y);
        // Example: at 800 ms pos is 0.8, giving alpha 1 - 0.05 / 0.25 = 0.8.
        if (pos >= 0f && pos < 0.75f) alpha = 1f;
        else if (pos >= 0.75f && pos <= 1.0f) {
            alpha = 1f - (pos - 0.75f) / 0.25f;
            alpha = Math.max(0, Math.min(1.0f, alpha));
        }
        else alpha = 0f;
        return true;
    }

    @Override
    public void draw(GL10 gl, Renderer batch) {
        // The text is anchored at the horizontal center and bottom edge of the moved bounds, so it
        // moves with them.
        batch.drawText(gl, text, Dimens.pointsTextSize, (bounds.left + bounds.right) / 2,
                bounds.bottom, true, false, alpha);
    }
}
