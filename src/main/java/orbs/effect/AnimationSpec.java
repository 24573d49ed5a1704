package orbs.effect;

public class AnimationSpec {

    public Integer imageId;
    /**
     * AnimatedEffect uses this as the length of the whole animation, not of one frame.
     */
    public long frameDuration;
    public boolean looping;
    public int columns;
    public int rows;
    public int frameCount;
    public Integer size;

    public AnimationSpec(Integer imageId, int duration, boolean looping, int columns, int rows,
            int frameCount, Integer size) {

        this.imageId = imageId;
        this.frameDuration = duration;
        this.looping = looping;
        this.columns = columns;
        this.rows = rows;
        this.frameCount = frameCount;
        this.size = size;
    }
}
