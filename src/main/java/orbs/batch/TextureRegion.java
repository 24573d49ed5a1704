/*
 * Converts a pixel rectangle inside a texture to normalized coordinates: x 64 and width 32 in a
 * 256-wide texture give u1 0.25 and u2 0.375.
 */
package orbs.batch;

class TextureRegion {

    public float u1, v1; // top left u,v
    public float u2, v2; // bottom right u,v

    public TextureRegion(float textureWidth, float textureHeight,
            float x, float y, float width, float height) {
        this.u1 = x / textureWidth;
        this.v1 = y / textureHeight;
        this.u2 = this.u1 + width / textureWidth;
        this.v2 = this.v1 + height / textureHeight;
    }
}
