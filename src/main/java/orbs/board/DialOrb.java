package orbs.board;

import android.content.Context;
import android.graphics.RectF;

import orbs.game.GameSession;

/**
 * Variant of {@link ScoreBar} with a {@link SelectionPanel} at the right end of the bar.
 */
public class DialOrb extends ScoreBar {

	/**
	 * The square region at the right end of the bar that holds the knob panel.
	 */
	protected RectF innerBounds = null;
	
	/**
	 * The panel shown inside {@link #innerBounds}.
	 */
	protected SelectionPanel knob = null;
	
	/**
	 * Creates a new DialOrb instance.
	 * @param state The observable game state.
	 * @param bounds The rectangle that represents the widget's display and hit testing bounds.
	 */
	public DialOrb(GameSession state, RectF bounds, Context context) {
		super(state, bounds, context);
		
		// The knob square has a side equal to the bar height and sits flush with the bar's right
		// edge. It must exist before labelBounds, whose right edge is its left edge.
		this.innerBounds = new RectF(
				this.barBounds.right - this.barBounds.height(), this.barBounds.top,
				this.barBounds.right, this.barBounds.bottom);
		this.labelBounds = new RectF(
				this.iconBounds.right, this.barBounds.top,
				this.innerBounds.left, this.barBounds.bottom);
		// Insetting after labelBounds is built keeps the label meeting the full square, not the
		// inset one.
		innerBounds.inset(Dimens.shadowOffset, Dimens.shadowOffset);
		this.labelBounds.inset(0, Dimens.paddingSmall);

		//Create the panel shown at the right end of the bar
		this.knob = new SelectionPanel(this.state, this.innerBounds, this.state.getBombs(), this.context);
		this.addChild(this.knob);
	}
	
	@Override
	public boolean hitTest(int x, int y) {
		if (!this.bounds.contains(x, y)) {
			//Outside of bounds
			return false;
		}
		
		// Inside the knob region the knob's answer is final, and the base hit test is skipped.
		if (this.innerBounds.contains(x, y)) {
			//Inside the knob region
			return this.knob.hitTest(x, y);
		}
		
		return super.hitTest(x, y);
	}
}
