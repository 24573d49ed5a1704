package orbs.batch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Collection;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import orbs.effect.AnimationSpec;

/**
 * Draws textured or coloured shapes by scaling one unit quad to the target bounds. Callers give
 * window coordinates with y growing downward, and each draw flips y using viewHeight, so
 * setViewSize must be called before drawing.
 */
public class Renderer {
	/**
	 * The raw vertex coordinates, representing a square on the X,Y plane.
	 */
	protected final float[] quadVertices = {
			0, 0, 0,
			0, 1, 0,
			1, 0, 0,
			1, 1, 0
	};
	
	/**
	 * The raw index ordering, where the quad is represented by two triangles.
	 */
	protected final short[] quadIndices = {
			0, 1, 2,
			1, 2, 3
	};
	
	/**
	 * The raw primitive texture coordinates, for mapping a texture over the entire quad.
	 */
	protected final float[] quadUvs = {
			0, 1,
			0, 0,
			1, 1,
			1, 0
	};
	
	/**
	 * The <code>FloatBuffer</code> that contains the quad's vertices.
	 */
	protected FloatBuffer vertexBuffer = null;
	
	/**
	 * The <code>ShortBuffer</code> that holds indices for drawing the quad primitives.
	 */
	protected ShortBuffer indexBuffer = null;
	
	/**
	 * The <code>FloatBuffer</code> that contains the texture coordinates for the quad.
	 */
	protected FloatBuffer uvBuffer = null;	
	
	/**
	 * Set only by setViewSize. Every draw position depends on viewHeight.
	 */
	protected float viewWidth;
	protected float viewHeight;
	protected Context context = null;
	
	//OpenGL state tracking
	//Set to a safe value to prevent dependence on initial state
	protected boolean blendEnabled = false;
	/**
	 * These mirror the blend state last set through setBlend, which skips GL calls when nothing
	 * changes. They match the real GL state only while every blend change goes through setBlend.
	 */
	protected boolean blendAlpha = false;
	
	//Loaded textures and sprite sheets keyed by resource ID, fonts keyed by size
	protected SparseArray textures = null;
	/**
	 * Keyed by image ID, so two styles sharing an image ID share the sheet built for whichever was
	 * loaded first.
	 */
	protected SparseArray styledTextures = null;
	protected SparseArray fonts = null;
	
	/**
	 * The buffers need no GL context. Textures and fonts are loaded later, with one.
	 */
	public Renderer(Context context) {
		this.context = context;
		this.initBuffers();
		
		this.textures = new SparseArray();
		this.styledTextures = new SparseArray();
		this.fonts = new SparseArray();
	}
	
	/**
	 * Initializes vertex buffers, for allocating direct memory for rendering with OpenGL ES
	 * (which is separate from the VM's managed memory)
	 */
	protected void initBuffers() {
		//Initialize the position buffer
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4);
		// GL reads direct buffers in native byte order.
		byteBuffer.order(ByteOrder.nativeOrder());
		this.vertexBuffer = byteBuffer.asFloatBuffer();
		this.vertexBuffer.put(this.quadVertices);
		((Buffer)this.vertexBuffer).position(0);
		
		//Initialize the triangle index buffer
		byteBuffer = ByteBuffer.allocateDirect(this.quadIndices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		this.indexBuffer = byteBuffer.asShortBuffer();
		this.indexBuffer.put(this.quadIndices);
		((Buffer)this.indexBuffer).position(0);
		
		//Initialize the texture coordinate buffer
		byteBuffer = ByteBuffer.allocateDirect(this.quadUvs.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		this.uvBuffer = byteBuffer.asFloatBuffer();
		this.uvBuffer.put(this.quadUvs);
		((Buffer)this.uvBuffer).position(0);
	}
	
	public void setViewSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}
	
	/**
	 * Initializes a new Font object with a packed texture (or sprite sheet) for drawing text.  Keeps reference to texture prevent reloading.
	 * @param gl A reference to the OpenGL context with which to draw the font.
	 * @param size The "point-size" of the font.  If the physical device has a high dpi, this value will need to be proportionately larger to keep consistent text sizes.
	 */
	public void loadFont(GL10 gl, int size) {
		FontRenderer font = null;
		
		// A size that is already cached is left as is. Padding is one eighth of the size, for
		// example 4 pixels for size 32.
		if (this.fonts.get(size) == null) {
			//Create & cache the font
			font = new FontRenderer();
			font.loadFont(gl, "", size, size / 8, size / 8);
			
			this.fonts.put(size, font);
		}
	}
	
	
	/**
	 * Besides blending, this switches the depth test: it is off while blending and on with
	 * GL_LEQUAL otherwise. Because the tracked state starts false/false, a first call with
	 * blending off makes no GL calls.
	 */
	private void setBlend(GL10 gl, boolean enabled, boolean alpha) {
		if (enabled != this.blendEnabled || alpha != this.blendAlpha) {
			this.blendEnabled = enabled;
			this.blendAlpha = alpha;
			if (this.blendEnabled) {
				gl.glEnable(GL10.GL_BLEND);
				
				// With alpha true the source is weighted by its alpha. Otherwise the source colour
				// is added unscaled, which expects premultiplied colour.
				if (this.blendAlpha) {
					//Support opacity on image - for semi-transparent / alpha-blended PNGs
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				} else {
					//Source color is used as-is (premultiplied alpha)
					gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}
				
				//Disable the depth test
				gl.glDisable(GL10.GL_DEPTH_TEST);
			} else {
				//Remove blending when drawing solid colors
				gl.glDisable(GL10.GL_BLEND);
				
				//Re-enable the depth test 
				gl.glEnable(GL10.GL_DEPTH_TEST);
				gl.glDepthFunc(GL10.GL_LEQUAL);
			}
		}
	}
	
	/**
	 * Loads a texture from the given source into memory and binds it.
	 * 
	 * @param gl The current OpenGL ES context.
	 * @param resId The drawable resource ID that specifies the texture to load.
	 * @param downsampleSize The maximum size, in pixels, of the texture.  Specify null to disable downsampling.
	 */
	public void loadTexture(GL10 gl, int resId, Integer downsampleSize) {
		// Cached by resource ID. A second call for a loaded ID does nothing, even with a different
		// downsample size.
		if (this.textures.get(resId) == null) {
			Bitmap originalImage = null;
			Bitmap textureImage = null;
			
			InputStream stream = this.context.getResources().openRawResource(resId);
			if (downsampleSize != null) {
				//Downsample by sampling as full drawable
				originalImage = BitmapFactory.decodeStream(stream);
				textureImage = this.downsample(originalImage, downsampleSize);
			} else {
				//Load normal-size
				textureImage = BitmapFactory.decodeStream(stream);
			}
			try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
			
			//Create the texture ID
			int[] textureIds = new int[1];
			// The texture must be bound before its parameters are set and the image is uploaded,
			// since both act on the bound texture.
			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);  // Linear Filtering
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);  // Linear Filtering
			
			//Load the texture
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureImage, 0);
			
			// The size is read before recycling. The upload hands the pixels to GL, so the bitmaps
			// can then be released.
			Texture texture = new Texture(textureIds[0], textureImage.getWidth(), textureImage.getHeight());
			
			//Force-release the bitmaps
			if (downsampleSize != null) {
				textureImage.recycle();
				originalImage.recycle();
			} else {
				textureImage.recycle();
			}
			
			this.textures.put(resId, texture);
		}
	}
	
	/**
	 * Loads several textures into memory and binds them to the OpenGL ES context.
	 * 
	 * @param gl The current OpenGL ES context.
	 * @param resIds An array of resource IDs that specify the texture to load.
	 * @param downsampleSize The maximum size, in pixels, of the texture.  Specify null to disable downsampling.
	 */
	public void loadTextures(GL10 gl, Integer[] resIds, Integer downsampleSize) {
		// Each element is unboxed, so a null entry throws NullPointerException.
		for (int i : resIds) {
			this.loadTexture(gl, i, downsampleSize);
		}
	}
	
	/**
	 * Loads a texture into memory and binds it to the OpenGL ES context,
	 * using the given animation style as the texture specs.
	 * 
	 * @param gl The current OpenGL ES context.
	 * @param style The animation style to use for loading the texture.
	 */
	public void loadStyledTexture(GL10 gl, AnimationSpec style) {
		if (this.styledTextures.get(style.imageId) == null) {
			Bitmap originalImage = null;
			Bitmap textureImage = null;
			
			InputStream stream = this.context.getResources().openRawResource(style.imageId);
			if (style.size != null) {
				//Downsample by sampling as full drawable
				originalImage = BitmapFactory.decodeStream(stream);
				textureImage = this.downsample(originalImage, style.size);
			} else {
				//Load normal-size
				textureImage = BitmapFactory.decodeStream(stream);
			}
			try { stream.close(); } catch (IOException ex) { ex.printStackTrace(); }
			
			//Create the texture ID
			int[] textureIds = new int[1];
			gl.glGenTextures(1, textureIds, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);  // Linear Filtering
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);  // Linear Filtering
			
			//Load the texture
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureImage, 0);
			
			// The sheet records the uploaded image's size, which after downsampling is the reduced
			// one.
			SpriteSheet sheet = new SpriteSheet(style, textureIds[0], textureImage.getWidth(), textureImage.getHeight());
			if (style.size != null) {
				//Force-release the bitmaps if downsampled
				textureImage.recycle();
				originalImage.recycle();
			} else {
				textureImage.recycle();
			}
			
			this.styledTextures.put(style.imageId, sheet);
		}
	}
	
	/**
	 * @param gl The current OpenGL ES context.
	 * @param specs The collection of animation styles to use for loading the textures.
	 */
	public void loadStyledTextures(GL10 gl, Collection/*<AnimationSpec>*/ specs) {
		// Every element must be an AnimationSpec, or the cast throws.
		Iterator/*<AnimationSpec>*/ iterator = specs.iterator();
		AnimationSpec spec;
		
		while (iterator.hasNext()) {
			spec = (AnimationSpec)iterator.next();
			this.loadStyledTexture(gl, spec);
		}
	}
	
	/**
	 * Scales down an image in half as many times as possible without exceeding
	 * the target size.  Allows for higher quality rendering on both high and low-dpi devices.
	 * @param bitmap The larger bitmap to downsample.
	 * @param targetSize The max width or height of the smaller bitmap.
	 * @return Base resolution if <code>bitmap</code> is &lt;= <code>targetSize * 2</code>.
	 * If not... a new <code>Bitmap</code> instance with resolution no less than <code>targetSize</code>.
	 * This will need to be cleaned up manually if different from source.
	 */
	public Bitmap downsample(Bitmap bitmap, int targetSize) {
		// Only the width is read and the output is square, so sources are expected to be square.
		// For example, width 1024 with target 200 halves to 512, then 256, and stops because 256 ≤
		// 400. After any halving the result is at least targetSize. A width up to twice the target
		// returns the input itself.
		int size = bitmap.getWidth();
		Bitmap newBitmap = bitmap;
		
		while (size > targetSize * 2) {
			//Still more than twice the target size, so halve
			size /= 2;
			Bitmap oldBitmap = newBitmap;
			
			//Scale down and clean up
			newBitmap = Bitmap.createScaledBitmap(newBitmap, size, size, true);
			// Intermediate bitmaps are released here; the caller's source is left for the caller.
			if (oldBitmap != bitmap) {
				oldBitmap.recycle();
			}
			
			//Continue loop if sufficiently large
		}
		
		return newBitmap;
	}
	
	/**
	 * Draws a full RGBA texture (used with <code>loadTexture</code>) onto a quad at the given location and size.
	 * @param gl The OpenGL ES context with which to draw.
	 * @param textureId The resource ID of a texture loaded with the <code>loadTexture</code> method.
	 * @param bounds The screen coordinates used to draw the quad.
	 * @param alpha The image's alpha (or transparency) setting, between 0.0 and 1.0.
	 */
	public void drawTexture(GL10 gl, Integer textureId, RectF bounds, float depth, float alpha) {
		//Reset the model-view matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Starting from identity means no transform carries over from an earlier draw. The
		// translate below flips y: with viewHeight 800 and bounds from 100 to 150 down the window,
		// the quad spans GL y 650 to 700. Depth becomes negative z.
		gl.glLoadIdentity();
		
		//Position relative to the origin
		gl.glTranslatef(bounds.left, this.viewHeight - bounds.bottom, -depth);
		
		//Scale the quad
		gl.glScalef(bounds.width(), bounds.height(), 0);
		
		// textureId must have been loaded with loadTexture; otherwise the lookup yields null and
		// the next line throws.
		Texture texture = (Texture)this.textures.get(textureId);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);  //Select the texture to use
		
		//Use white as the mixing color, with the given alpha
		gl.glColor4f(1, 1, 1, alpha);
		
		this.setBlend(gl, true, true);  //Must be after color and texture are set
		
		//Enable renderer settings
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Enabled here and disabled at the end, so later draws that use no texture coordinates
		// start with these off.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvBuffer);
		
		//Draw the quad
		gl.glDrawElements(GL10.GL_TRIANGLES, this.quadIndices.length, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		//Clean up renderer settings
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/**
	 * Draws a full RGBA texture (used with <code>loadStyledTexture</code>) onto a quad at the given location and size.
	 * @param gl The OpenGL ES context with which to draw.
	 * @param imageId The image resource ID of a texture loaded with the <code>loadStyledTexture</code> method.
	 * @param styleIndex The index of the tile (frame) to draw.
	 * @param bounds The screen coordinates used to draw the quad.
	 * @param blend True to draw with blending enabled.
	 */
	public void drawStyledTexture(GL10 gl, Integer imageId, int styleIndex, RectF bounds, float depth, boolean blend) {
		//Reset the model-view matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		//Position relative to the origin
		gl.glTranslatef(bounds.left, this.viewHeight - bounds.bottom, -depth);
				
		//Scale the quad
		gl.glScalef(bounds.width(), bounds.height(), 0);
				
		// imageId must have been loaded with loadStyledTexture.
		SpriteSheet sheet = (SpriteSheet)this.styledTextures.get(imageId);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sheet.textureId);  //Select the texture to use
		
		//Use opaque white as the mixing color
		gl.glColor4f(1, 1, 1, 1);
		
		this.setBlend(gl, blend, false);  //Must be after color and texture are set
			
		//Enable renderer settings
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		// styleIndex picks the tile's coordinates and must be a valid frame index of the sheet.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sheet.getTileBuffer(styleIndex));
				
		//Draw the quad
		gl.glDrawElements(GL10.GL_TRIANGLES, this.quadIndices.length, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		//Clean up renderer settings
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	/**
	 * Draws a solid colored rectangle.
	 * 
	 * @param gl The OpenGL draw context.
	 * @param bounds The rectangle to fill, in window coordinates.
	 * 
	 * @param color The RGBA color with which to fill the rectangle.
	 */
	public void fillRect(GL10 gl, RectF bounds, float depth, int color) {
		//Reset the model-view matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		//Position relative to the origin
		gl.glTranslatef(bounds.left, this.viewHeight - bounds.bottom, 0);
		
		//Scale the quad
		gl.glScalef(bounds.width(), bounds.height(), 0);  //Z isn't relevant since the mesh is flattened
		
		//Set the fill color
		gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f,
				Color.blue(color) / 255f, Color.alpha(color) / 255f);
		
		// A fully opaque colour draws without blending and with the depth test on. Any lower alpha
		// blends.
		this.setBlend(gl, Color.alpha(color) != 255, false);  //Must be after color and texture are set
				
		//Enable renderer settings
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		
		//Draw the quad
		gl.glDrawElements(GL10.GL_TRIANGLES, this.quadIndices.length, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		//Clean up renderer settings
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Draws a solid colored arc enclosed by the given rectangle in window coordinates.
	 * 
	 * @param gl The OpenGL draw context.
	 * @param bounds The bounding area of the circle, in window coordinates.
	 * @param startAngleRadians The starting angle, in radians, from which to draw the arc/circle.
	 * @param depth The widget's Z-coordinate.
	 * @param color The RGBA color with which to fill the rectangle.
	 * @param endAngleRadians The ending angle, in radians, from which to draw the arc/circle.  Angle is drawn clockwise.
	 */
	public void drawCircle(GL10 gl, RectF bounds, float startAngleRadians, float endAngleRadians, float depth, int color) {
		//Build the arc / circle
		CircleMesh.buildArc(startAngleRadians, endAngleRadians);
		
		//Reset the model-view matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// The shared mesh was just rebuilt for these angles, so it must be drawn before any other
		// buildArc call.
		gl.glLoadIdentity();
		
		//Position relative to the origin
		gl.glTranslatef(bounds.left, this.viewHeight - bounds.bottom, 0);
		
		//Scale the circle
		gl.glScalef(bounds.width(), bounds.height(), 0);  //Z isn't relevant since the mesh is flattened
		
		//Set the fill color
		gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f,
				Color.blue(color) / 255f, Color.alpha(color) / 255f);
		
		this.setBlend(gl, Color.alpha(color) != 255, false);  //Must be after color and texture are set
				
		//Enable renderer settings
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		// The mesh spans the unit square, so the scale above fits it to bounds.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, CircleMesh.getVertexBuffer());
		
		//Draw as a triangle fan
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, CircleMesh.getIndexCount(), GL10.GL_UNSIGNED_SHORT, CircleMesh.getIndexBuffer());
		
		//Clean up renderer settings
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	/**
	 * Draws a bitmap font at the given coordinates.
	 * 
	 * @param gl The OpenGL draw context.
	 * @param text The ASCII text to draw to the window.
	 * @param fontSize The point-size of the font.
	 * @param x The X-coordinate where the text should appear, or its center if <code>centerX</code> is true.
	 * @param y The Y-coordinate where the text should appear, or its center if <code>centerY</code> is true.
	 * @param centerX True if the X-coordinate represents the text's center and not its starting edge.
	 * @param centerY True if the Y-coordinate represents the text's center and not its starting edge.
	 * @param alpha A value from 0 (invisible) to 1 (opaque) which specifies the text's alpha level (or transparency).
	 */
	public void drawText(GL10 gl, String text, int fontSize, float x, float y, boolean centerX, boolean centerY, float alpha) {
		//Reset the model-view matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Text is always blended with straight alpha.
		this.setBlend(gl, true, true);
		
		// A font of this size must have been loaded with loadFont, or this is null.
		FontRenderer font = (FontRenderer)this.fonts.get(fontSize);
		
		//Begin text rendering
		if (alpha == 1) {
			// Only an alpha of exactly 1 takes this path. Both paths set the colour, bind the
			// atlas and start an empty batch.
			font.draw(gl);
		} else {
			//Support transparent font
			font.drawWithAlpha(gl, alpha);
		}
		
		if (centerX && centerY) {
			// y is flipped here; x passes through unchanged.
			font.drawCenteredText(gl, text, x, this.viewHeight - y);
		} else if (centerX && !centerY) {
			font.drawCenteredX(gl, text, x, this.viewHeight - y);
		} else if (!centerX && centerY) {
			font.drawCenteredY(gl, text, x, this.viewHeight - y);
		} else if (!centerX && !centerY) {
			font.drawGlyphs(gl, text, x, this.viewHeight - y);
		}
		
		// Glyphs are only queued until this call draws them.
		font.end(gl);
		//End text rendering
		
		//Clean up
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
