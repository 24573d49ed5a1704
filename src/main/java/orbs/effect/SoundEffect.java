/*
 * Plays the GLOWING_ORB animation and, when it passes its midpoint, sets the given orb's type
 * index.
 */
package orbs.effect;

import android.graphics.RectF;

import orbs.board.Orb;

public class SoundEffect extends AnimatedEffect {

    private Orb orb = null;
    private int typeIndex;

    public SoundEffect(Orb orb, int typeIndex, RectF pos) {
        super(EffectType.GLOWING_ORB, pos);
        this.orb = orb;
        this.typeIndex = typeIndex;
    }

    @Override
    public boolean update(long ms) {
        long oldTime = this.elapsed;
        super.update(ms);
        // Comparing the elapsed time before and after this step catches the crossing even when a
        // large step jumps over the midpoint, for example from 200 to 400 ms on a 500 ms spec.
        long newTime = this.elapsed;
        // fires once, when the animation passes its halfway point
        if (oldTime < spec.duration * 0.5f && newTime >= spec.duration * 0.5f) {
            orb.setTypeIndex(typeIndex);
        }
        return true;
    }
}
