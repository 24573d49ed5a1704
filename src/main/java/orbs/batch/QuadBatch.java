/*
 * Collects textured, axis-aligned quads into one float array and draws them all with a single
 * indexed triangle call through a Mesh. addSprite appends four x, y, u, v vertices per quad, flush
 * uploads the filled part of the array and draws six indices per sprite, and clear resets the
 * counters for the next frame. When the batch is already full, addSprite draws it first and starts
 * over, so the array never overflows.
 */
package orbs.batch;

import javax.microedition.khronos.opengles.GL10;

public class QuadBatch {

    /**
     * Interleaved x, y, u, v floats, 16 per sprite; vertexIndex is the next free slot and also the
     * float count handed to setVertices.
     */
    float[] vertices;
    Mesh mesh;
    int vertexIndex;
    int maxSprites;
    int spriteCount;

    public QuadBatch(int maxSprites) {
        vertices = new float[maxSprites * 4 * 4];

        // A 2D mesh with texture coordinates only, so each vertex is 4 floats, matching what
        // addSprite writes. The indices are set once here and never rewritten.
        mesh =
                new Mesh(maxSprites * 4, maxSprites * 6, false, true, false);
        vertexIndex = 0;
        this.maxSprites = maxSprites;
        spriteCount = 0;

        // Each sprite is drawn as two triangles (corners 0-1-2 and 2-3-0)
        // that share two of its four vertices.

        short[] indices = new short[maxSprites * 6];
        int len = indices.length;
        short j = 0;
        // Sprite k owns vertices 4k to 4k+3; for k = 2, j is 8 and the six indices are 8, 9, 10,
        // 10, 11, 8.
        for (int i = 0; i < len; i += 6, j += 4) {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) (j + 0);
        }
        mesh.setIndices(indices, 0, len);
    }

    public void clear() {
        spriteCount = 0;
        vertexIndex = 0;
    }

    public void flush(GL10 gl) {
        if (spriteCount > 0) {
            // Only the filled part is uploaded: 3 sprites give 48 floats, 12 vertices and 18
            // indices drawn. The counters are left unchanged here.
            mesh.setVertices(vertices, 0, vertexIndex);
            mesh.bind(gl);
            mesh.draw(gl, GL10.GL_TRIANGLES, 0, spriteCount * 6);
            mesh.unbind(gl);
        }
    }

    public void addSprite(GL10 gl, float x, float y, float width, float height, TextureRegion region) {
        // The full batch is drawn before the new quad is written, so the new quad lands at index
        // 0.
        if (spriteCount == maxSprites) {
            flush(gl);
            spriteCount = 0;
            vertexIndex = 0;
        }

        // bottom left and top right corner points relative to origin
        // The quad is centered on (x, y): x 10, y 20, width 4, height 6 gives corners (8, 17) and
        // (12, 23).
        final float fx = -width / 2;
        final float fy = -height / 2;
        final float fx2 = width / 2;
        final float fy2 = height / 2;

        // world position of the quad
        final float x1 = x + fx;
        final float y1 = y + fy;
        final float x2 = x + fx2;
        final float y2 = y + fy2;

        // update the mesh with the provided texture coordinates
        float u = region.u1;
        float v = region.v2;
        float u2 = region.u2;
        float v2 = region.v1;

        // Corners go (x1,y1), (x2,y1), (x2,y2), (x1,y2), which the 0-1-2, 2-3-0 index pattern
        // splits into two triangles.
        vertices[vertexIndex++] = x1;
        vertices[vertexIndex++] = y1;
        vertices[vertexIndex++] = u;
        vertices[vertexIndex++] = v;

        vertices[vertexIndex++] = x2;
        vertices[vertexIndex++] = y1;
        vertices[vertexIndex++] = u2;
        vertices[vertexIndex++] = v;

        vertices[vertexIndex++] = x2;
        vertices[vertexIndex++] = y2;
        vertices[vertexIndex++] = u2;
        vertices[vertexIndex++] = v2;

        vertices[vertexIndex++] = x1;
        vertices[vertexIndex++] = y2;
        vertices[vertexIndex++] = u;
        vertices[vertexIndex++] = v2;

        spriteCount++;
    }
}
