package orbs.board;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import orbs.batch.Renderer;

/**
 * Container that groups several children for hit testing/updating/drawing.
 */
public class WidgetGroup {
	/**
	 * Collection of {@link WidgetGroup} items.
	 */
	private List children = null;
	
	/**
	 * The region in which all interaction and drawing occurs.
	 */
	protected RectF bounds = null;
	
	/**
	 * Creates a new {@link WidgetGroup} instance.
	 */
	public WidgetGroup(RectF bounds) {
		this.bounds = bounds;
	}
	
	/**
	 * Adds the given item the collection.
	 * @param child The {@link WidgetGroup} item to add.
	 */
	public void addChild(WidgetGroup child) {
		if (this.children == null) {
			// The list is created on the first add. Null means no child was ever added, so every
			// traversal checks for it.
			this.children = new ArrayList();
		}
		
		this.children.add(child);
	}
	
	/**
	 * Removes the given item from the collection.
	 * @param child The {@link WidgetGroup} item to remove.
	 */
	public void removeChild(WidgetGroup child) {
		if (this.children != null) {
			// Removing a child that is not present changes nothing.
			this.children.remove(child);
		}
	}
	
	/**
	 * Retrieves the immediate child of the group at the given index.
	 * @param n The index of the child to retrieve
	 * @return The immediate child to retrieve.  Null if no such child exists.
	 */
	public WidgetGroup getChild(int n) {
		// Indexes at or past the size give null. A negative n passes this check and get throws, so
		// n must not be negative.
		if (this.children != null && this.children.size() > n) {
			return (WidgetGroup)this.children.get(n);
		}
		
		return null;
	}
	
	/**
	 * Removes all children.
	 */
	public void clearChildren() {
		if (this.children != null) {
			this.children.clear();
		}
	}
	
	/**
	 * Performs a hit test against the given point.
	 * @param x The x-coordinate of the point to check.
	 * @param y The y-coordinate of the point to check.
	 * @return True if the point lies within this element's bounds.
	 */	
	public boolean hitTest(int x, int y) {
		// Any point inside the bounds returns true even when no child takes it, so a group
		// consumes every tap in its area.
		if (!this.getBounds().contains(x, y)) {
			//Outside of bounds
			return false;
		}
		
		//Check children, in reverse order
		if (this.children != null) {
			// The most recently added child is tested first.
			for (int i = this.children.size() - 1; i >= 0; i--) {
				WidgetGroup child = (WidgetGroup)this.children.get(i);
				if (child.hitTest(x, y)) {
					//Handled by child
					return true;
				}
			}
		}
		
		//No children handled this
		return true;
	}
	
	/**
	 * Retrieves the rectangle that represents the bounds of this element.
	 * @return The {@link RectF} that represents this element's bounds.
	 */
	public RectF getBounds() {
		return this.bounds;
	}

	/**
	 * Allows for updating the display and state of this and all child elements.
	 * @param time The time of the new update frame.
	 * @return True if any child reported an animation or state change.
	 */
	public boolean update(long time) {
		boolean result = false;
		
		//Update children
		if (this.children != null) {
			// Every child is updated each frame; a true result does not stop the loop.
			for (int i = this.children.size() - 1; i >= 0; i--) {
				WidgetGroup child = (WidgetGroup)this.children.get(i);
				if (child.update(time)) {
					result = true;
				}
			}
			
			return result;
		}
		
		return result;
	}
	
	/**
	 * Draws the current view, as loosely represented by this group.
	 * 
	 * @param gl The OpenGL ES context with which to draw.
	 * @param renderer The <code>Renderer</code> to use while drawing.
	 */
	public void draw(GL10 gl, Renderer renderer) {
		//Draw children in reverse order
		if (this.children != null) {
			// The most recently added child is drawn first and the first-added one last.
			for (int i = this.children.size() - 1; i >= 0; i--) {
				WidgetGroup child = (WidgetGroup)this.children.get(i);
				child.draw(gl, renderer);
			}
		}
	}
}
