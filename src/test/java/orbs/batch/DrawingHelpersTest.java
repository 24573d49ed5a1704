/*
 * Checks the drawing helpers on their own under Robolectric: the circle mesh's vertex and index
 * counts, font measuring and atlas sizing, sprite sheet tile coordinates, the quad batch's
 * flushing and bitmap downsampling. GL work goes through CountingGL, so draw calls can be counted
 * without a real context.
 */
package orbs.batch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import orbs.effect.AnimationSpec;

@RunWith(RobolectricTestRunner.class)
public class DrawingHelpersTest {
	
	@Test
	public void circleMeshUsesUpToThirtyTwoSegmentsPlusClosingAndCentreVertices() {
		// A full turn gets 32 segments, so 32 + 1 rim vertices, the last closing the ring, plus
		// the centre make 34; half a turn gets 16 segments, so 16 + 1 + 1 = 18, and an empty arc
		// keeps just the centre and one rim vertex.
		CircleMesh.buildArc(0, (float) (2 * Math.PI));
		assertEquals(34, CircleMesh.getIndexCount());
		CircleMesh.buildArc(0, (float) Math.PI);
		assertEquals(18, CircleMesh.getIndexCount());
		// Each build replaces the shared static buffer, so these reads see the half-turn arc: the
		// centre at offsets 0 and 1, the first rim vertex at 3 and 4.
		FloatBuffer vertices = CircleMesh.getVertexBuffer();
		assertEquals(0.5f, vertices.get(0), 0);
		assertEquals(0.5f, vertices.get(1), 0);
		// angle 0 points up
		assertEquals(0.5f, vertices.get(3), 1e-6);
		assertEquals(1f, vertices.get(4), 1e-6);
		CircleMesh.buildArc(0, 0);
		assertEquals(2, CircleMesh.getIndexCount());
	}
	
	@Test
	public void fontMeasuresGlyphWidthsWithSpacingBetweenAndTheFallbackForOthers() {
		FontRenderer font = new FontRenderer();
		// Widths are indexed by character code minus 32, and slot 95 holds the fallback width,
		// which é takes here.
		font.charWidths['A' - 32] = 10;
		font.charWidths['B' - 32] = 7;
		font.charWidths[95] = 3;
		font.letterSpacing = 2;
		// Spacing goes only between glyphs: AB is 10 + 2 + 7 = 19, Aé is 10 + 2 + 3 = 15, a lone A
		// gets no spacing and the empty string measures 0.
		assertEquals(19, font.measureText("AB"), 0);
		assertEquals(15, font.measureText("A\u00e9"), 0);
		assertEquals(10, font.measureText("A"), 0);
		assertEquals(0, font.measureText(""), 0);
	}
	
	@Test
	public void fontAtlasSizeFollowsTheLargerCellSide() {
		// the padding sets the cell size here: each side is twice the padding and more
		int[][] tiers = { { 12, 256 }, { 13, 512 }, { 20, 512 }, { 21, 1024 }, { 40, 1024 }, { 41, 2048 }, { 200, 2048 } };
		// Each pair is a padding and the expected atlas side: the side doubles at paddings 13, 21
		// and 41, and 2048 is the largest, as padding 200 shows.
		for (int[] tier : tiers) {
			FontRenderer font = new FontRenderer();
			// A CountingGL on a name that no GL10 method has records nothing and only forwards the
			// calls.
			font.loadFont(new CountingGL("none").gl, "", 1, tier[0], tier[0]);
			assertEquals("padding " + tier[0], tier[1], font.atlasSize);
		}
	}
	
	@Test
	public void spriteSheetTilesRunLeftToRightThenDown() {
		SpriteSheet sheet = new SpriteSheet(new AnimationSpec(1, 500, false, 4, 4, 16, null), 7, 128, 128);
		float[] tile = new float[8];
		// With the 4 by 4 grid that the expected values imply, tile 5 sits in column 1, row 1, so
		// u and v both run from 0.25 to 0.5 over its four corners.
		sheet.getTileBuffer(5).get(tile);
		assertArrayEquals(new float[] { 0.25f, 0.5f, 0.25f, 0.25f, 0.5f, 0.5f, 0.5f, 0.25f }, tile, 0);
	}
	
	@Test
	public void quadBatchDrawsAFullBatchBeforeTakingMore() {
		CountingGL draws = new CountingGL("glDrawElements");
		// Room for two sprites: the third addSprite finds the batch full and draws it first with 2
		// × 6 = 12 indices, the count being glDrawElements' second argument; flush then draws the
		// one sprite left, 6 indices.
		QuadBatch batch = new QuadBatch(2);
		TextureRegion region = new TextureRegion(256, 256, 0, 0, 32, 32);
		for (int i = 0; i < 3; i++)
			batch.addSprite(draws.gl, 10, 20, 4, 6, region);
		assertEquals(1, draws.calls.size());
		assertEquals(12, draws.calls.get(0)[1]);
		batch.flush(draws.gl);
		assertEquals(6, draws.calls.get(1)[1]);
	}
	
	@Test
	public void downsampleHalvesWhileOverTwiceTheTarget() {
		Renderer renderer = new Renderer(RuntimeEnvironment.getApplication());
		Bitmap large = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		// 1024 is over twice the target of 200; halving to 512 is still over 400, the next halving
		// gives 256 and stops. 400 is not over 400, so the same bitmap object comes back.
		assertEquals(256, renderer.downsample(large, 200).getWidth());
		Bitmap small = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		assertSame(small, renderer.downsample(small, 200));
	}
}
