package orbs.batch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL ES batch-rendered font, for quickly rendering ASCII text using texture-mapped
 * glyphs.
 */
public class FontRenderer {
	/**
	 * The batch used to draw the glyph quads in as few texture binds as possible.
	 */
	QuadBatch glyphBatch = new QuadBatch(100);  //Batch with room for 100 quads
	
	/**
	 * Region covering the whole atlas.
	 */
	TextureRegion atlasBounds;
	/**
	 * The width of each character, in pixels
	 */
	final float[] charWidths = new float[96];  //For fast lookup, 0..95, which includes letters, numbers, and symbols
	
	/**
	 * An array of texture coordinates for each glyph in the font's texture image, from 0..95 (i.e. ASCII 32-126, then space).
	 */
	TextureRegion[] glyphRects = new TextureRegion[96];
	
	/**
	 * The horizontal padding to add/subtract from a glyph when building the texture atlas.  Prevents "tearing" from
	 * bleed of adjacent glyphs into the filtered glyph.
	 */
	int padX = 0;
	
	/**
	 * The vertical padding to add/subtract from a glyph when building the texture atlas.  Prevents "tearing" from
	 * bleed of adjacent glyphs into the filtered glyph.
	 */
	int padY = 0;
	
	/**
	 * The vertical pixels between lines of text.
	 */
	float fontHeight = 0;
	
	/**
	 * The vertical distance from the baseline to the top of the text.
	 */
	float ascent = 0;
	
	/**
	 * The vertical distance from the baseline to the bottom of the text.
	 */
	float descent = 0;
	
	/**
	 * The OpenGL texture's ID.
	 */
	int textureId = -1;
	
	/**
	 * The atlas dimensions of the texture.  Always a power of two.
	 */
	int atlasSize = 0;
	
	/**
	 * The maximum width of a character.
	 */
	float maxCharWidth = 0;
	
	/**
	 * The cell "height" for each character, in pixels.  May not equal character height but should account for all possible characters (larger).
	 */
	float lineHeight = 0;
	
	int cellWidth = 0; //maxCharWidth + 2 * padX
	int cellHeight = 0; //lineHeight + 2 * padY
	int rowCount = 0;
	int columnCount = 0;
	
	float scaleX = 1;
	float scaleY = 1;
	float letterSpacing = 0;
	
	/**
	 * Initializes a new Font object with a packed texture (or sprite sheet) for drawing text.
	 * @param gl A reference to the OpenGL context with which to draw the font.
	 * @param typefaceName Unused; the default typeface is always used.
	 * @param fontSize The "point-size" of the font.  If the physical device has a high dpi, this value will need to be proportionately larger to keep consistent text sizes.
	 * @param padX The horizontal padding around each glyph in the texture atlas.
	 * @param padY The vertical padding around each glyph in the texture atlas.
	 * @return Always true.
	 */
	public boolean loadFont(GL10 gl, String typefaceName, int fontSize, int padX, int padY) {
		//Cache the padding used when creating drawing the glyph atlas
		this.padX = padX;
		// Padding is stored first because the cell size depends on it.
		this.padY = padY;
		
		Paint font = new Paint();
		font.setAntiAlias(true);
		font.setTextSize(fontSize);
		// White is drawn on an ALPHA_8 bitmap, so each glyph's coverage ends up in the alpha
		// channel.
		font.setColor(0xFFFFFFFF);
		
		//Measure the font
		Paint.FontMetrics fm = font.getFontMetrics();

		//Cache the pixel-per-line spacing
		this.fontHeight = (float)Math.ceil(Math.abs(fm.bottom) + Math.abs(fm.top));
		
		//Cache the ascent and descent values
		this.ascent = (float)Math.ceil(Math.abs(fm.ascent));
		this.descent = (float)Math.ceil(Math.abs(fm.descent));
		
		// Only the first slot is used; each measurement and draw covers one character.
		char[] string = new char[2];
		
		//Measure the width of each character and find the widest
		char i = ' ';
		int charIndex = 0;
		this.lineHeight = 0;
		this.maxCharWidth = 0;
		
		//Iterate over all the printable characters, 32-126, which includes letters, numbers, and symbols
		float[] singleCharWidth = new float[2];
		// Indices 0..94 hold characters 0x20..0x7E, and index 95 is filled below. The loop
		// variable is a char, and reaching 0x7F ends the loop.
		for (i = 0x20; i <= 0x7E; i++) {
			string[0] = i;
			
			//Cache the text size for each character to speed up text rendering
			font.getTextWidths(string, 0, 1, singleCharWidth);  //Include spacing
			
			//Cache the width
			this.charWidths[charIndex] = singleCharWidth[0];
			if (this.charWidths[charIndex] > this.maxCharWidth) {
				this.maxCharWidth = this.charWidths[charIndex];
			}
			
			charIndex++;
		}
		
		//Also store the space character as the fallback glyph at index 95
		i = ' ';
		string[0] = i;
		
		//Cache the text size for each character to speed up text rendering
		font.getTextWidths(string, 0, 1, singleCharWidth);  //Include spacing
		
		//Cache the width
		this.charWidths[charIndex] = singleCharWidth[0];
		if (this.charWidths[charIndex] > this.maxCharWidth) {
			this.maxCharWidth = this.charWidths[charIndex];
		}
		
		charIndex++;
		
		//Based on tallest and widest character
		this.lineHeight = this.fontHeight;
		
		//Calculate the size of each glyph cell
		this.cellWidth = (int)this.maxCharWidth + (2 * this.padX);
		// lineHeight equals fontHeight, ceil(|top| + |bottom|). Top -30.2 and bottom 7.9 give 39,
		// and with padY 4 the cell is 47 high.
		this.cellHeight = (int)this.lineHeight + (2 * this.padY);
		
		// The atlas is sized from the larger cell side, clamped to 6..300, then rounded up to a
		// tier: up to 24 gives 256, up to 40 gives 512, up to 80 gives 1024, and larger gives
		// 2048. A 25 × 47 cell gives 1024.
		this.atlasSize = Math.max(this.cellWidth, this.cellHeight);
		
		//Force the size to be within a reasonable range to ensure the atlas isn't too small or large
		this.atlasSize = Math.max(this.atlasSize, 6);
		this.atlasSize = Math.min(this.atlasSize, 300);
		
		//Pick a *power of two* atlas size based on the cell size
		if (this.atlasSize <= 24) {
			this.atlasSize = 256;
		} else {
			if (this.atlasSize <= 40) {
				this.atlasSize = 512;
			} else {
				if (this.atlasSize <= 80) {
					this.atlasSize = 1024;
				} else {
					this.atlasSize = 2048;
				}
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(this.atlasSize, this.atlasSize, Bitmap.Config.ALPHA_8);
		
		//Wrap the bitmap in a canvas for drawing
		Canvas canvas = new Canvas(bitmap);
		bitmap.eraseColor(0x00000000);  //Black out (0x00) for the alpha channel
		
		// For example, 1024 / 25 gives 40 columns and ceil(96 / 40) = 3 rows.
		this.columnCount = this.atlasSize / this.cellWidth;
		this.rowCount = (int)Math.ceil(96 / (float)this.columnCount);
		
		//Draw one line at a time, adding glyphs when they will fit
		float xOffset = this.padX;  //Create padding on edges via offset and clipping
		// This is the first baseline, which keeps the descent and bottom padding inside the cell
		// with one spare pixel. A 47-high cell with descent 8 and padY 4 puts it at 34.
		float yOffset = this.cellHeight - 1 - this.descent - this.padY;
		
		//Draw each character from 32 to 126, inclusive
		for (i = 0x20; i <= 0x7E; i++) {
			//Draw the individual character from source string
			string[0] = i;
			canvas.drawText(string, 0, 1, xOffset, yOffset, font);
			
			//Move to next coordinate
			xOffset += this.cellWidth;
			
			//Would drawing the next glyphs exceed the atlas bounds?
			if ((xOffset + this.cellWidth - this.padX) > this.atlasSize) {
				// The glyph's cell starts at xOffset - padX, so this wraps when the next cell
				// would cross the atlas edge. The region loop below must wrap by the same rule, or
				// regions stop matching glyphs.
				xOffset = this.padX;  //Open space on next row
				yOffset += this.cellHeight;
			}
		}
		
		//And the space character again, as the fallback glyph
		i = ' ';
		
		//Draw the individual character from source string
		string[0] = i;
		// Index 95 continues from the last position, like any other cell.
		canvas.drawText(string, 0, 1, xOffset, yOffset, font);
		
		//Create the texture
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		this.textureId = textureIds[0];
		
		//Bind to the texture ID
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		
		//Nearest filtering when minifying, linear when magnifying
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		//Clamp at the edges
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		
		//Upload the buffer to the graphics device
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		//Unbind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		
		//Clean up the bitmap
		bitmap.recycle();

		float glyphX = 0;
		float glyphY = 0;
	
		//Create the numbered regions ...
		for (int glyph = 0; glyph < 96; glyph++) {
			// Regions are laid out in the same order and cells as the glyphs drawn above.
			this.glyphRects[glyph] = new TextureRegion(this.atlasSize, this.atlasSize, glyphX, glyphY, this.cellWidth - 1, this.cellHeight - 1);  //prevents right/bottom-bleed
			
			//Start new row if no more room
			glyphX += this.cellWidth;
			// This is the same test as in the drawing loop, since glyphX equals xOffset - padX
			// there.
			if ((glyphX + this.cellWidth) > this.atlasSize) {
				//Out of horizontal space - wrap to next line
				glyphX = 0;
				glyphY += this.cellHeight;
			}
		}
		
		//Create the texture region
		this.atlasBounds = new TextureRegion(this.atlasSize, this.atlasSize, 0, 0, this.atlasSize, this.atlasSize);
		
		return true;
	}

	/**
	 * Draws in opaque white.
	 */
	public void draw(GL10 gl) {
		//Reset the color
		this.drawBatch(gl, 1, 1, 1, 1);
	}
	
	/**
	 * Starts the drawing for the font with the given alpha component.
	 * @param gl The drawing context.
	 * @param alpha The opacity of the font, where 1 is fully opaque and 0 is transparent.
	 */
	public void drawWithAlpha(GL10 gl, float alpha) {
		this.drawBatch(gl, 1, 1, 1, alpha);
	}
	
	/**
	 * Starts the drawing for the font with the given RGBA set by <code>gl.glColor4f</code>.
	 * @param gl The drawing context.
	 * @param r The red component, between 0.0 and 1.0.
	 * @param g The green component, between 0.0 and 1.0.
	 * @param b The blue component, between 0.0 and 1.0.
	 * @param a The alpha component, between 0.0 and 1.0.
	 */
	public void drawBatch(GL10 gl, float r, float g, float b, float a) {
		//Set the text color
		gl.glColor4f(r, g, b, a);
		
		// The atlas is bound here because loading left texture 0 bound. Clearing starts a fresh
		// batch, and the draw calls only queue quads until end.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);  //Select the atlas texture
		
		this.glyphBatch.clear();
	}
	
	/**
	 * Ends drawing of the current text atlas
	 */
	public void end(GL10 gl) {
		// The colour is reset afterward so later draws are not tinted by the text colour.
		this.glyphBatch.flush(gl);

		//Reset the color
		gl.glColor4f(1, 1, 1, 1);
	}
	
	/**
	 * Draws the given ASCII letters and symbols to the drawing context (i.e. the scene).
	 * Characters outside of ASCII 32-126 are drawn as a space.
	 * @param gl The OpenGL drawing context.
	 * @param text The ASCII string to render.
	 * @param x The x-coordinate of the drawn text's left edge.
	 * @param y The y-coordinate of the drawn text.
	 */
	public void drawGlyphs(GL10 gl, String text, float x, float y) {
		// The sprite origin is the cell centre. The cell begins padX left of x, so glyph ink drawn
		// at padX lands at x. With cellWidth 25 and padX 4, originX is x + 8.5.
		float height = this.cellHeight * this.scaleY;
		float width = this.cellWidth * this.scaleX;
		float originX = x + (width / 2 - this.padX * this.scaleX);
		float originY = y + (height / 2 - this.padY * this.scaleY);
		
		int index = 0;
		int length = text.length();

		for (int i = 0; i < length; i++) {
			// For example, 'A' (65) maps to 33. Characters outside 32..127 use index 95, and code
			// 127 maps to 95 itself.
			index = text.charAt(i) - 32;  //Starts with ' '
			if (index < 0 || index >= 96) {
				index = 95;
			}
			
			this.glyphBatch.addSprite(gl, originX, originY, width, height, this.glyphRects[index]);
			// The advance uses the glyph's own width plus spacing, not the cell width.
			originX += (this.charWidths[index] + this.letterSpacing) * this.scaleX;
		}
	}
	
	/**
	 * Draws centered-text to the drawing context (i.e. the scene) using an initialized font.
	 * @param gl The OpenGL drawing context.
	 * @param text The ASCII string to render.
	 * @param x The x-coordinate of the drawn text's center.
	 * @param y The y-coordinate of the drawn text's center.
	 * @return The width, in pixels, of the drawn text.
	 */
	public float drawCenteredText(GL10 gl, String text, float x, float y) {
		//Measure with letter spacing for centering
		float width = this.measureText(text);
		
		//Assumes left-alignment
		this.drawGlyphs(gl, text, x - width / 2, y - this.getLineHeight() / 2);
		
		//Return the centered text's width for further positioning
		return width;
	}
	
	/**
	 * Draws horizontally centered-text to the drawing context (i.e. the scene) using an initialized font.
	 * @param gl The OpenGL drawing context.
	 * @param text The ASCII string to render.
	 * @param x The x-coordinate of the drawn text's center.
	 * @param y The baseline of the text to draw.
	 * @return The width, in pixels, of the drawn text.
	 */
	public float drawCenteredX(GL10 gl, String text, float x, float y) {
		//Measure with letter spacing for centering
		float width = this.measureText(text);
		
		//Assumes left-alignment
		this.drawGlyphs(gl, text, x - width / 2, y);
		
		//Return the centered text's width for further positioning
		return width;
	}
	
	/**
	 * Draws vertically centered-text to the drawing context (i.e. the scene) using an initialized font.
	 * @param gl The OpenGL drawing context.
	 * @param text The ASCII string to render.
	 * @param x The x-coordinate of the drawn text's left edge.
	 * @param y The y-coordinate of the drawn text's center.
	 */
	public void drawCenteredY(GL10 gl, String text, float x, float y) {
		//Assumes left-alignment
		this.drawGlyphs(gl, text, x, y - this.getLineHeight() / 2);
	}
	
	/**
	 * Measures the width of the given text, in pixels.
	 * @param text The string to measure.
	 * @return The width, accounting for letter spacing, between characters when rendered.
	 */
	public float measureText(String text) {
		int length = text.length();
		float width = 0;
		
		for (int i = 0; i < length; i++) {
			char character = text.charAt(i);
			int index = character - 32;  //Starts at 32 <SPACE>
			if (index < 0 || index >= 96) {
				//Measured like the fallback glyph drawn for it
				index = 95;
			}
			
			// This uses the same fallback as drawGlyphs, so the measured width matches the drawn
			// advance.
			width += this.charWidths[index] * this.scaleX;
		}
		
		//Add the letter spacing between glyphs
		width += (length > 1 ? ((length - 1) * this.letterSpacing * this.scaleX) : 0);
		
		// Spacing counts only the gaps between characters: none for 0 or 1 characters, and n - 1
		// for n. An empty string measures 0.
		return width;
	}
	
	/**
	 * @return The number of vertical pixels required for this font.
	 */
	public float getLineHeight() {
		// Scaled by scaleY, like the glyph quads.
		return this.lineHeight * this.scaleY;
	}
}
