/*
 * Shows a timed achievement banner of three stacked shaded rows, holding a title, the achievement
 * name and its description, with a looping rotating star at each end of the title row. The
 * constructor records the starting corner as origin, lays out every sub-rectangle and adds the two
 * stars as child effects. Each update advances time through TimedEffect, then applyProgress
 * derives alpha and a vertical offset, moves bounds to origin plus offset and lays the rows out
 * again from the moved bounds. The 4400 ms lifetime splits into a 200 ms fade-in, a 4000 ms hold
 * and a 200 ms fade-out.
 */
package orbs.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import app.orbs.R;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;
import orbs.board.Dimens;
import orbs.game.Achievement;

public class AchievementPopup extends TimedEffect {

    private String title = null;
    private String subtitle = null;
    private String detail = null;
    private RectF titleBounds = null;
    private RectF subtitleBounds = null;
    private RectF detailBounds = null;
    private RectF leftStarBounds = null;
    private RectF rightStarBounds = null;
    private RectF centerBounds = null;
    protected float alpha = 0;
    protected PointF origin;

    public AchievementPopup(RectF pos, Achievement ach, Context context) {
        super(pos, 4400);

        // Kept fixed, so each frame positions from the starting point instead of adding offsets on
        // top of earlier ones.
        origin = new PointF(pos.left, pos.top);

        title = context.getString(R.string.achievement);
        subtitle = ach.getName() + "!";
        detail = "(" + ach.getDescription() + ")";
        titleBounds = new RectF();
        subtitleBounds = new RectF();
        detailBounds = new RectF();
        leftStarBounds = new RectF();
        rightStarBounds = new RectF();
        centerBounds = new RectF();

        // Fills the star rectangles before they are handed to the child effects below.
        layoutBounds();

        addChild(new AnimatedEffect(EffectType.ROTATING_STAR, leftStarBounds));
        addChild(new AnimatedEffect(EffectType.ROTATING_STAR, rightStarBounds));
    }

    private void layoutBounds() {
        // Rows stack downward at full width, separated by insetSmall; each star square is as wide
        // as the title row is tall, and centerBounds is taken before the stars are inset, so the
        // inset does not widen the title area.
        titleBounds.set(bounds.left, bounds.top, bounds.right,
                bounds.top + Dimens.topBarHeight);
        subtitleBounds.set(bounds.left, titleBounds.bottom + Dimens.insetSmall,
                bounds.right, titleBounds.bottom + Dimens.insetSmall + Dimens.panelHeight);
        detailBounds.set(bounds.left, subtitleBounds.bottom + Dimens.insetSmall,
                bounds.right, subtitleBounds.bottom + Dimens.insetSmall + Dimens.bottomRowHeight);
        leftStarBounds.set(titleBounds.left, titleBounds.top,
                titleBounds.left + titleBounds.height(), titleBounds.bottom);
        rightStarBounds.set(titleBounds.right - titleBounds.height(),
                titleBounds.top, titleBounds.right, titleBounds.bottom);
        centerBounds.set(leftStarBounds.right, titleBounds.top,
                rightStarBounds.left, titleBounds.bottom);
        leftStarBounds.inset(Dimens.insetMedium, Dimens.insetMedium);
        rightStarBounds.inset(Dimens.insetMedium, Dimens.insetMedium);
    }

    private void applyProgress() {
        // Example: at 100 ms alpha is 0.5 and the offset is half of gapSmall, shrinking to 0 by
        // 200 ms; from 200 to 4200 ms alpha is 1 at origin; at 4300 ms alpha is 0.5 and the offset
        // is half of gapMedium.
        long clamped = Math.max(0, Math.min(duration, elapsed));
        float offset = 0;
        float pos = 0;
        if (clamped <= 200) {
            pos = (float)elapsed / 200;
            alpha = pos;
            offset = (1 - pos) * Dimens.gapSmall;
        }
        else if (clamped <= 200 + 4000) {
            offset = 0;
            alpha = 1.0f;
        }
        else {
            pos = (float)(clamped - (200 + 4000)) / 200;
            alpha = 1 - pos;
            offset = pos * Dimens.gapMedium;
        }
        bounds.offsetTo(origin.x, offset + origin.y);
        layoutBounds();
    }

    @Override
    public boolean update(long ms) {
        // Time advances first, so applyProgress sees this frame's elapsed value.
        super.update(ms);
        applyProgress();
        return true;
    }

    @Override
    public void draw(GL10 gl, Renderer batch) {

        // Alpha scales both the row shading (at most 128 or 196 of 255) and the text, so
        // everything fades together.
        batch.fillRect(gl, titleBounds, 0.7f, Color.argb((int)(alpha * 128f), 0, 0, 0));
        batch.fillRect(gl, subtitleBounds, 0.7f, Color.argb((int)(alpha * 196f), 0, 0, 0));
        batch.fillRect(gl, detailBounds, 0.7f, Color.argb((int)(alpha * 128f), 0, 0, 0));
        batch.drawText(gl, title, Dimens.titleTextSize,
                centerBounds.centerX(), centerBounds.centerY(),
                true, true, alpha);
        batch.drawText(gl, subtitle, Dimens.halfPanelHeight,
                subtitleBounds.centerX(), subtitleBounds.centerY(),
                true, true, alpha);
        batch.drawText(gl, detail, Dimens.detailTextSize,
                detailBounds.centerX(), detailBounds.centerY(),
                true, true, alpha);

        // Delegates to the group last, after the rows and text.
        super.draw(gl, batch);
    }
}
