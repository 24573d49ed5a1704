/*
 * Callback that GameRenderer invokes each time its surface changes.
 */
package orbs.board;

public interface FrameListener 
{
    public void onFrame();
}
