package orbs.batch;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import orbs.effect.AnimationSpec;

/**
 * Represents a grid of sprites (a tiled image), where each tile represents a single sprite frame.
 * The tiles can be of any size, as long as they can fit into the parent image in a full grid.
 */
public class SpriteSheet {
	/**
	 * The specs from which this sprite sheet was loaded.
	 */
	protected AnimationSpec style;
	
	/**
	 * Contains the buffers for the texture coordinates, specific to each tile (frame).
	 */ 
	protected FloatBuffer[] tileBuffers = null;
	
	/**
	 * The loaded texture's ID.
	 */
	protected int textureId;
	
	/**
	 * The original width of the loaded texture, in pixels.
	 */
	protected int width;
	
	/**
	 * The original height of the loaded texture, in pixels.
	 */
	protected int height;
	
	/**
	 * Creates a new {@link SpriteSheet} instance,
	 * from the given style, texture ID, and resolution.
	 * @param style The specs used to load the sprite sheet.
	 * @param textureId The loaded texture's ID.
	 * @param width The width of the tiled image, in pixels.
	 * @param height The height of the tiled image, in pixels.
	 */
	public SpriteSheet(AnimationSpec style, int textureId, int width, int height) {
		this.style = style;
		this.textureId = textureId;
		this.width = width;
		this.height = height;
		
		//Build the texture coordinate buffers for each tile
		this.buildTileBuffers();
	}
	
	/**
	 * Retrieves the total number of tiles in the sprite sheet.
	 * @return An <code>int</code> representing the number of tiles/frames
	 * in the full sprite sheet.
	 */
	private int tileCount() {
		// The frame count comes from the style and must not exceed columns × rows, or later tiles
		// fall outside the image.
		return this.style.frameCount;
	}
	
	/**
	 * Creates the array of buffers which hold the texture coordinates for each tile (frame).
	 */
	protected void buildTileBuffers() {
		int i, column, row;
		float x, y, width, height;
		
		//Create one buffer for each tile
		this.tileBuffers = new FloatBuffer[this.tileCount()];
		
		for (i = 0; i < this.tileCount(); i++) {
			//Determine row and column of tile
			column = i % this.style.columns;
			row = i / this.style.columns;
			
			//Texture coordinates
			x = column / (float)this.style.columns;
			y = row / (float)this.style.rows;
			width = 1 / (float)this.style.columns;
			height = 1 / (float)this.style.rows;
			// The order matches the renderer's quad vertices (0,0), (0,1), (1,0), (1,1), so the
			// top row of the tile lands at the top of the quad.
			float[] coords = {
					x,			y + height,		//Bottom-left
					x,			y,				//Top-left
					x + width,	y + height,		//Bottom-right
					x + width,	y				//Top-right
			};
			
			//Create the direct buffer
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4);
			// Eight floats of 4 bytes each, in the native order GL reads.
			byteBuffer.order(ByteOrder.nativeOrder());
			this.tileBuffers[i] = byteBuffer.asFloatBuffer();
			this.tileBuffers[i].put(coords);
			((Buffer)this.tileBuffers[i]).position(0);
		}
	}
	
	/**
	 * Retrieves the texture coordinate buffer for the given tile.
	 * @param n An <code>int</code> that represents the index of the tile to retrieve coordinates for (left to right, top to bottom).
	 * @return The <code>FloatBuffer</code> containing the texture coordinates for all vertices in the chosen tile.
	 */
	protected FloatBuffer getTileBuffer(int n) {
		// n must be in 0..frameCount - 1.
		return this.tileBuffers[n];
	}
}
