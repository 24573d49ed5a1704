package orbs.batch;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Builds one arc mesh in the unit square. All state is static, so each buildArc call replaces the
 * geometry that every caller draws with.
 */
public class CircleMesh {
	/**
	 * The final number of vertices that make up the arc.
	 */
	private static int vertexCount = 0;
	
	/**
	 * The maximum number of vertices that make up the arc, 34.
	 */
	private static final int maxVertexCount = 34;
	
	/**
	 * The raw, original/unscaled triangle fan vertices (full circle).
	 */
	private static float[] vertices = new float[maxVertexCount * 3];
	
	/**
	 * The raw index list used for creating primitives.
	 */
	private static short[] indices = new short[maxVertexCount];
	
	/**
	 * The <code>FloatBuffer</code> that contains the circle vertices.
	 */
	private static FloatBuffer vertexBuffer = null;
	
	/**
	 * The <code>ShortBuffer</code> that holds indices for drawing the circle primitives.
	 */
	private static ShortBuffer indexBuffer = null;
	
	private static boolean initialized = false;
	
	/**
	 * @return The <code>FloatBuffer</code> that contains the circle's vertices.
	 */
	public static FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}
	
	/**
	 * 
	 * @return The <code>ShortBuffer</code> that holds indices for drawing the circle primitives.
	 */
	public static ShortBuffer getIndexBuffer() {
		return indexBuffer;
	}
	
	/**
	 * @return The number of indices that should be drawn.
	 */
	public static int getIndexCount() {
		return vertexCount;
	}
	
	/**
	 * Initializes the vertex and index buffers.
	 */
	private static void allocateBuffers() {
		//Initialize the vertex buffer
		ByteBuffer buffer = ByteBuffer.allocateDirect(maxVertexCount * 3 * 4);
		// GL reads direct buffers in native byte order. Each vertex is 3 floats of 4 bytes.
		buffer.order(ByteOrder.nativeOrder());
		vertexBuffer = buffer.asFloatBuffer();
		
		//Initialize the index buffer
		buffer = ByteBuffer.allocateDirect(maxVertexCount * 2);
		buffer.order(ByteOrder.nativeOrder());
		indexBuffer = buffer.asShortBuffer();
		
		initialized = true;
	}
	
	/**
	 * Creates a circle/arc geometry using the given start and end arc angles.
	 * An angle of 0 points upwards, and increases clockwise.
	 * @param startAngleRadians The start angle, in radians.
	 * @param endAngleRadians The end angle, in radians, which defines the extent of the arc.
	 */
	public static void buildArc(float startAngleRadians, float endAngleRadians) {
		// This shadows the static field, which is written once the count is final.
		int vertexCount;
		
		if (!initialized) {
			//One-time call to allocate direct memory for the vertex and index buffers
			allocateBuffers();
		}
		
		//Based on the angle of the arc, use up to 32 segments for a full circle
		vertexCount = (int)((endAngleRadians - startAngleRadians) / (2 * (float)Math.PI) * 32);
		// Capped at 32 so the closing and centre vertices still fit.
		vertexCount = Math.min(vertexCount, indices.length - 2);
		
		//Add the closing vertex of the arc
		vertexCount = Math.min(vertexCount + 1, indices.length - 1);
		
		//Add the center vertex
		vertexCount = Math.min(vertexCount + 1, indices.length);
		
		//Ensure that the final vertex count is no greater than the size of the index buffer
		vertexCount = Math.min(vertexCount, indices.length);
		
		//Cache the final index count
		CircleMesh.vertexCount = vertexCount;
		
		float angle;
		for (int i = 0; i < vertexCount; i++) {
			if (i == 0) {
				//Center vertex
				vertices[i * 3 + 0] = 0.5f;
				vertices[i * 3 + 1] = 0.5f;
				vertices[i * 3 + 2] = 0;
			} else {
				//Outer vertices
				angle = startAngleRadians + (i - 1) / (float)(vertexCount - 2) * (endAngleRadians - startAngleRadians);
				// Using sin for x and cos for y puts angle 0 at the top (0.5, 1) and turns
				// clockwise in y-up coordinates.
				vertices[i * 3 + 0] = 0.5f + (float)Math.sin(angle) * 0.5f;
				vertices[i * 3 + 1] = 0.5f + (float)Math.cos(angle) * 0.5f;
				vertices[i * 3 + 2] = 0;
			}
		}
		
		//Update the index buffer (Point[i] => index[i])
		for (int i = 0; i < vertexCount; i++) {
			//One-to-one indices
			indices[i] = (short)i;
		}
		
		//Rebuild the vertex buffer from the raw array
		vertexBuffer.put(vertices);
		((Buffer)vertexBuffer).position(0);
		
		//Rebuild the index buffer from the raw array
		indexBuffer.put(indices);
		((Buffer)indexBuffer).position(0);
	}
}
