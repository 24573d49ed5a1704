package orbs.effect;

import android.graphics.RectF;

import orbs.board.Orb;

public class SoundEffect extends AnimatedEffect {

    private Orb soundPlayer = null;
    private int soundId;

    public SoundEffect(Orb player, int soundId, RectF pos) {
        super(EffectType.GLOWING_ORB, pos);
        this.soundPlayer = player;
        this.soundId = soundId;
    }

    @Override
    public boolean update(long ms) {
        // Comparing old and new elapsed means a single large step past 250 ms, half of
        // GLOWING_ORB's 500, still triggers it, and later updates do not.
        long oldTime = this.elapsed;
        super.update(ms);
        long newTime = this.elapsed;
        // fires once, when the animation passes its halfway point
        if ((float)oldTime < (float)((AnimationSpec)specs.get(type)).frameDuration * 0.5f
                && (float)newTime >= (float)((AnimationSpec)specs.get(type)).frameDuration * 0.5f) {
            soundPlayer.setTypeIndex(soundId);
        }
        return true;
    }
}
