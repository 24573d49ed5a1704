/*
 * Base for effects driven by time: each update adds the step to elapsed, and the effect counts as
 * finished once elapsed exceeds duration. Subclasses call super.update first, then derive their
 * state from elapsed.
 */
package orbs.effect;

import android.graphics.RectF;

import orbs.board.WidgetGroup;

public class TimedEffect extends WidgetGroup {

    protected long elapsed = 0;
    protected long duration = 0;

    public TimedEffect(RectF pos, long duration) {
        super(pos);
        this.duration = duration;
    }

    @Override
    public boolean update(long ms) {
        super.update(ms);
        elapsed = elapsed + ms;
        return true;
    }

    public boolean isFinished() {
        // Strictly greater than: a 1000 ms effect still counts as running at exactly 1000 ms.
        return elapsed > duration;
    }

}
