/*
 * Pairs an OpenGL ES texture name with the pixel width and height of the image uploaded to it; the
 * constructor stores the three values as given, and the protected fields are open only to this
 * package and to subclasses.
 */
package orbs.batch;

/**
 * A texture loaded into the OpenGL ES context, with the size of its uploaded image.
 */
public class Texture {
	/**
	 * The loaded texture's ID.
	 */
	protected int textureId;
	
	/**
	 * The width of the loaded texture, in pixels.
	 */
	protected int width;
	
	/**
	 * The height of the loaded texture, in pixels.
	 */
	protected int height;
	
	public Texture(int textureId, int width, int height) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
	}
}
