/*
 * Holds the single vertex buffer every quad is drawn from. It also provides toBuffer, which turns
 * a float array into a direct, native-order FloatBuffer that is read from its start.
 */
package app.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The unit quad every scene item is drawn with: -1..1 on x and y at z 0, three floats a vertex,
 * ordered for a triangle strip. Scale, rotation and position come from each item's matrix.
 */
public abstract class Geometry {
    /**
     * The vertices run bottom-left, top-left, bottom-right, top-right, so the strip's triangles
     * (0,1,2) and (1,2,3) together cover the square.
     */
    private static final float[] QUAD_VERTICES = {
            -1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    /**
     * Direct buffer in native order so GL can read it; position 0.
     */
    public static final FloatBuffer vertexBuffer = toBuffer(QUAD_VERTICES);

    static FloatBuffer toBuffer(float[] values) {
        // Each float takes four bytes, so the 12 quad floats need 48 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        // put leaves the position after the last float; the rewind to 0 that follows lets a reader
        // start at the first vertex.
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
