/*
 * Plain holder describing a sprite-sheet animation: its image resource, length, whether it loops,
 * grid columns and rows, how many frames are used, and a size.
 */
package orbs.effect;

public class AnimationSpec {

    public Integer imageId;
    /**
     * The length of the whole animation, in milliseconds.
     */
    public long duration;
    public boolean looping;
    public int columns;
    public int rows;
    /**
     * Can be fewer than columns times rows, as with GLOWING_ORB, which uses 15 of its 16 cells.
     */
    public int frameCount;
    public Integer size;

    public AnimationSpec(Integer imageId, int duration, boolean looping, int columns, int rows,
            int frameCount, Integer size) {

        this.imageId = imageId;
        this.duration = duration;
        this.looping = looping;
        this.columns = columns;
        this.rows = rows;
        this.frameCount = frameCount;
        this.size = size;
    }
}
