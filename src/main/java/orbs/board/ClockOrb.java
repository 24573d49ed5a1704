package orbs.board;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import app.orbs.R;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;
import orbs.game.GameSession;

/**
 * Widget that displays a ticking clock which decreases as the player's idle time increases.
 */
public class ClockOrb extends ScoreBar {
	
	/**
	 * The bounding rectangle for the clock face that appears on the right end of the bar.
	 */
	protected RectF faceBounds = null;
	
	/**
	 * The bounding rectangle for the hand that sweeps over the clock face.
	 */
	protected RectF handBounds = null;
	
	/**
	 * The current angle for the sweeping clock hand, in radians.
	 */
	protected float handAngle = 0;
	
	/**
	 * The ARGB color for the clock hand.
	 */
	protected int handColor = 0;
	
	/**
	 * Temporary array for converting between HSV and RGB colors.
	 */
	protected float[] hsvValues = null;
	
	/**
	 * The resource ID for the background image (beneath hand).
	 */
	protected Integer faceResId = null;
	
	/**
	 * The resource ID for the foreground image (over hand).
	 */
	protected Integer overlayResId = null;
	
	/**
	 * Creates a new ClockOrb instance.
	 * 
	 * @param state The observable game state.
	 * @param bounds The rectangle that represents the widget's display and hit testing bounds.
	 */
	public ClockOrb(GameSession state, RectF bounds, Context context) {
		super(state, bounds, context);
		
		this.faceBounds = new RectF(
				this.barBounds.right - this.barBounds.height(), this.barBounds.top,
				this.barBounds.right, this.barBounds.bottom);
		this.labelBounds = new RectF(
				this.iconBounds.right, this.barBounds.top,
				this.faceBounds.left, this.barBounds.bottom);
		
		// Copied before the face is inset, so the hand starts from the full bar-height square.
		this.handBounds = new RectF(this.faceBounds);
		faceBounds.inset(Dimens.frameMargin, Dimens.frameMargin);
		this.labelBounds.inset(0, Dimens.paddingSmall);

		//Inset the sweeping hand to avoid contact with the face
		float handInset = this.faceBounds.height() * 215 / 256f;
		handInset = (this.barBounds.height() - handInset) / 2;
		this.handBounds.inset(handInset, handInset);
		
		//Initialize the foreground/background specs
		this.hsvValues = new float[3];
		this.hsvValues[0] = 0;
		this.hsvValues[1] = 0.8f;
		this.hsvValues[2] = 0.7f;
		this.faceResId = R.drawable.clock_bg;
		this.overlayResId = R.drawable.clock_fg;
	}
	
	@Override
	public boolean update(long time) {
		//Based on 8 seconds
		float seconds = this.state.getIdleTime() / 8000f;
		this.handAngle = (1 - seconds) * 2 * (float)Math.PI;

		//Change hand color from green to red (over the first 75% of the period)
		this.hsvValues[0] = seconds < 0.75f ? 120 * (1 - (seconds / 0.75f)) : 0;
		// Alpha is 136 (255 × 0.534, truncated), so drawCircle draws the hand blended.
		this.handColor = Color.HSVToColor((int)(255 * 0.534f), this.hsvValues);
		
		return super.update(time);
	}
	
	@Override
	public boolean hitTest(int x, int y) {
		if (!this.bounds.contains(x, y)) {
			//Outside of bounds
			return false;
		}
		
		// The info notice does not consume the tap; the base hit test still runs.
		if (this.faceBounds.contains(x, y)) {
			//Tapped the clock face - show the quick mode info
			this.state.notifyShowQuickmodeInfo();
		}
		
		return super.hitTest(x, y);
	}
	
	@Override
	public void draw(GL10 gl, Renderer renderer) {
		super.draw(gl, renderer);
		
		//Layer: background face, rotating clock hand, and foreground
		renderer.drawTexture(gl, this.faceResId, this.faceBounds, 0.7f, 1);

		//Draw the sweep hand
		renderer.drawCircle(gl, this.handBounds, 0, this.handAngle, 0.7f, this.handColor);
		
		//Draw the overlay last so it appears on top of the hand
		renderer.drawTexture(gl, this.overlayResId, this.faceBounds, 0.7f, 1);
	}
}
