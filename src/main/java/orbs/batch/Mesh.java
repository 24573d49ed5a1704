package orbs.batch;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Conforms to the structure of an OpenGL ES mesh, consisting of a
 * collection of vertices and an optional set of indices that specify how the vertices are
 * assembled into a grid of triangles.
 */
public class Mesh {

    // ---------------------------------- Field members --------------------------------------------

    final boolean hasColor;
    final boolean hasTexCoords;
    final boolean hasNormals;

    public final int positionComponents;
    public final int vertexSize;  // in floats
    public final int vertexStride;  // in bytes

    final IntBuffer vertexBuffer;
    final ShortBuffer indexBuffer;

    public int vertexCount;
    public int indexCount;

    final int[] tmpBuffer;              // reusable buffer for copying data to the vertex buffer

    // ---------------------------------- Constructor ----------------------------------------------

    public Mesh(int maxVertices, int maxIndices,
            boolean hasColor, boolean hasTexCoords, boolean hasNormals) {

        this(maxVertices, maxIndices, hasColor, hasTexCoords, hasNormals, false);
    }

    public Mesh(int maxVertices, int maxIndices,
            boolean hasColor, boolean hasTexCoords, boolean hasNormals, boolean is3d) {

        this.hasColor = hasColor;
        this.hasTexCoords = hasTexCoords;
        this.hasNormals = hasNormals;

        // is3d adds a z component to each position.
        positionComponents = is3d ? 3 : 2;

        // Example: 2D with texture coordinates only gives 2 + 2 = 4 floats, a 16-byte stride.
        vertexSize = (hasColor ? 4 : 0) + positionComponents
                + (hasTexCoords ? 2 : 0) + (hasNormals ? 3 : 0);
        vertexStride = vertexSize * 4;
        // Direct, native-order storage that GL can read. Floats are stored as their raw int bits,
        // which GL then reads as GL_FLOAT.
        ByteBuffer buffer = ByteBuffer.allocateDirect(vertexStride * maxVertices);
        buffer.order(ByteOrder.nativeOrder());
        vertexBuffer = buffer.asIntBuffer();

        if (maxIndices > 0) {
            ByteBuffer ibb = ByteBuffer.allocateDirect(maxIndices * 2);
            ibb.order(ByteOrder.nativeOrder());
            indexBuffer = ibb.asShortBuffer();
        }
        else {
            indexBuffer = null;
        }

        vertexCount = 0;
        indexCount = 0;
        // Holds one full buffer of floats as int bits, so setVertices allocates nothing per call.
        tmpBuffer = new int[vertexStride * maxVertices / 4];
    }

    // ---------------------------------- setVertices ----------------------------------------------

    /**
     * Sets the vertices of the mesh. The attributes have to be given
     * in the order position, color, uv, normal, leaving out those
     * that were not enabled upon construction of the Mesh.
     *
     * @param vertices the vertices.
     */
    public void setVertices(float[] vertices, int offset, int count) {
        ((Buffer) vertexBuffer).clear();
        // count is in floats, not vertices, and must fit within maxVertices * vertexSize. Floats
        // are read from vertices[offset] and written from tmpBuffer[0].
        int end = offset + count;
        for (int i = offset, j = 0; i < end; i++, j++) {
            tmpBuffer[j] = Float.floatToRawIntBits(vertices[i]);
        }
        vertexBuffer.put(tmpBuffer, 0, count);
        ((Buffer) vertexBuffer).flip();

        // Leftover floats short of a whole vertex are not counted.
        vertexCount = count / vertexSize;
    }

    // --------------------------------- setIndices ------------------------------------------------

    /**
     * Sets the indices of the Mesh. The values are not checked against
     * the number of vertices in this Mesh.
     *
     * @param indices the indices.
     * @param offset the offset into the indices array
     * @param count the number of indices to copy
     */
    public void setIndices(short[] indices, int offset, int count) {
        ((Buffer) indexBuffer).clear();
        // Only valid when the mesh was built with maxIndices > 0, since indexBuffer is null
        // otherwise.
        indexBuffer.put(indices, offset, count);
        ((Buffer) indexBuffer).flip();
        indexCount = count;
    }

    // --------------------------------- bind ------------------------------------------------------

    /**
     * Enables all the vertex attributes needed to render from this mesh using OpenGL ES.
     * Must be paired with a call to unbind().
     *
     * @param gl the GL10 instance to use.
     */
    public void bind(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        ((Buffer) vertexBuffer).position(0);
        // GL takes each pointer from the buffer's current position, counted in ints (one int per
        // float). The position must go back to 0 here because an earlier bind left it at a later
        // attribute.
        gl.glVertexPointer(positionComponents, GL10.GL_FLOAT, vertexStride, vertexBuffer);

        if (hasColor) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            ((Buffer) vertexBuffer).position(positionComponents);
            // Each attribute pointer starts at that attribute's float offset within the vertex and
            // steps by the full stride.
            gl.glColorPointer(4, GL10.GL_FLOAT, vertexStride, vertexBuffer);
        }

        if (hasTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            ((Buffer) vertexBuffer).position(positionComponents + (hasColor ? 4 : 0));
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, vertexStride, vertexBuffer);

        }

        if (hasNormals) {
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            ((Buffer) vertexBuffer).position(positionComponents + (hasColor ? 4 : 0) + (hasTexCoords ? 2 : 0));
            gl.glNormalPointer(GL10.GL_FLOAT, vertexStride, vertexBuffer);
        }
    }

    // --------------------------------- draw ------------------------------------------------------

    /**
     * Renders the mesh using the given primitiveType of indexCount indices
     * starting at offset.
     *
     * @param gl the GL10 instance to use.
     * @param primitiveType the primitive type, e.g. GL10.GL_TRIANGLES
     * @param offset the offset in number of indices
     * @param indexCount the number of indices to render.
     */
    public void draw(GL10 gl, int primitiveType, int offset, int indexCount) {
        // With indices, offset counts indices; without them, it is the first vertex passed to
        // glDrawArrays.
        if (indexBuffer != null) {
            ((Buffer) indexBuffer).position(offset);
            gl.glDrawElements(primitiveType, indexCount, GL10.GL_UNSIGNED_SHORT,
                    indexBuffer);
        }
        else {
            gl.glDrawArrays(primitiveType, offset, indexCount);
        }
    }

    // --------------------------------- unbind ----------------------------------------------------

    /**
     * Disables the color, texture coordinate and normal arrays enabled by bind().
     *
     * @param gl the GL10 instance to use.
     */
    public void unbind(GL10 gl) {

        if (hasColor) {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }

        if (hasTexCoords) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }

        if (hasNormals) {
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
    }
}
