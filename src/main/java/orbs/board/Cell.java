/*
 * Grid square widget holding one orb as its child, placed at the square's top-left corner.
 */
package orbs.board;

import android.graphics.RectF;

public class Cell extends WidgetGroup {
    public Cell(RectF bounds) {
      super(bounds);
    }
    
    public Orb getOrb() { return (Orb)this.getChild(0); }
    
    public void setOrb(Orb orb) {
      // Clearing first keeps getOrb, which reads child 0, on this new orb.
      clearOrb();
      
      // add a single orb to our bounds
      orb.setPosition((int)bounds.left, (int)bounds.top);
      addChild(orb);
    }
    
    public void clearOrb() { 
      clearChildren(); 
    }
  }
