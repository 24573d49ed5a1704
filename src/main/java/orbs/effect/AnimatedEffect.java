/*
 * Draws one frame of a sprite-sheet animation picked by EffectType. initSpecs fills a shared
 * static table mapping each type to an AnimationSpec, and it has to run before any constructor,
 * because the constructor reads its duration and spec from that table. update turns elapsed time
 * into a frame index, and draw passes that frame to the renderer. Looping specs wrap their frame
 * index and never report finished.
 */
package orbs.effect;

import android.graphics.RectF;

import app.orbs.R;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;
import orbs.board.Dimens;

public class AnimatedEffect extends TimedEffect {

    protected EffectType type;
    protected AnimationSpec spec;
    protected int frame;
    public static Map specs = null;

    /**
     * Reads Dimens.cellWidth here, so that value has to be set before this call; calling again
     * replaces the whole table.
     */
    public static void initSpecs() {
        specs = new HashMap<EffectType, AnimationSpec>();
        specs.put(EffectType.VANISHING_RING, new AnimationSpec(R.drawable.animation1_spot,
                500, false, 4, 4, 16, Dimens.cellWidth * 4));
        specs.put(EffectType.GLOWING_ORB, new AnimationSpec(R.drawable.animation2_spot,
                500, false, 4, 4, 15, Dimens.cellWidth * 4));
        specs.put(EffectType.LOOPING_ORB_WAVES, new AnimationSpec(R.drawable.animation3_spot,
                500, true, 4, 4, 16, Dimens.cellWidth * 4));
        specs.put(EffectType.LOOPING_SQUARE_SELECTION, new AnimationSpec(R.drawable.animation4_spot,
                500, true, 4, 4, 15, Dimens.cellWidth * 4));
        specs.put(EffectType.LOOPING_XBOMB_ORB, new AnimationSpec(R.drawable.animation5_spot,
                500, true, 4, 4, 16, Dimens.cellWidth * 4));
        specs.put(EffectType.LOOPING_PLUSBOMB_ORB, new AnimationSpec(R.drawable.animation6_spot,
                500, true, 4, 4, 16, Dimens.cellWidth * 4));
        specs.put(EffectType.SHINING_STAR, new AnimationSpec(R.drawable.animation7_spot,
                750, false, 4, 4, 16, Dimens.cellWidth * 2));
        specs.put(EffectType.EXPANDING_RING, new AnimationSpec(R.drawable.animation8_spot,
                500, false, 4, 4, 16, Dimens.cellWidth * 4));
        specs.put(EffectType.COLLAPSING_RING, new AnimationSpec(R.drawable.animation9_spot,
                500, false, 4, 4, 16, Dimens.cellWidth * 4));
        specs.put(EffectType.ROTATING_STAR, new AnimationSpec(R.drawable.animation_star,
                500, true, 4, 4, 16, Dimens.cellWidth * 4));
    }

    public AnimatedEffect(EffectType t, RectF pos) {
        // A type with no entry, such as NONE, or a call before initSpecs, throws
        // NullPointerException here.
        super(pos, ((AnimationSpec)specs.get(t)).duration);
        type = t;
        spec = (AnimationSpec)specs.get(type);
        frame = 0;
    }

    @Override
    public boolean update(long ms) {
        super.update(ms);
        // Example: 16 frames over 500 ms at 250 ms gives frame 8. At 600 ms the raw value is 19,
        // which wraps to 3 when looping or clamps to 15 otherwise. The product is computed as a
        // long.
        frame = (int)(spec.frameCount * elapsed / duration);
        if (spec.looping) frame = frame % spec.frameCount;
        else frame = Math.max(0, Math.min(spec.frameCount - 1, frame));
        return true;
    }

    @Override
    public void draw(GL10 gl, Renderer batch) {
        batch.drawStyledTexture(gl, spec.imageId, frame, bounds, 0.5f, true);
    }

    @Override
    public boolean isFinished() {
        // A looping effect never reports finished, whatever its elapsed time.
        return spec.looping ? false : super.isFinished();
    }
}
