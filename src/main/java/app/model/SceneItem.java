/*
 * Gives every quad drawn from Geometry one shared texture-coordinate buffer, built with
 * Geometry.toBuffer: vertex (-1,-1) gets (0,1), (-1,1) gets (0,0), (1,-1) gets (1,1) and (1,1)
 * gets (1,0).
 */
package app.model;

import java.nio.FloatBuffer;

/**
 * A scene object drawn as the textured unit quad of Geometry. Card and TableObject draw
 * themselves; a plain SceneItem (a card's shadow) only carries a matrix.
 */
public class SceneItem extends SceneObject {
    /**
     * Texture coordinates, two per vertex, in the vertex order of Geometry.vertexBuffer. The
     * bottom-left vertex takes the bitmap's bottom-left corner, since an uploaded bitmap's first
     * row is t = 0.
     */
    public static final FloatBuffer TEX_COORDS = Geometry.toBuffer(new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f});

    public SceneItem() {
    }
}
