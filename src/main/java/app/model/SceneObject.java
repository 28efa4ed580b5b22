/*
 * Keeps an object's translation, rotation and scale as separate matrices that the setters edit in
 * place. updateMatrix combines them with the shared ShaderProgram.mvpMatrix into modelMatrix for
 * drawing. The setters never touch modelMatrix, so updateMatrix must follow any change before a
 * draw.
 */
package app.model;

import android.opengl.Matrix;

import app.textures.ShaderProgram;

public abstract class SceneObject {
    /**
     * One intermediate shared by every instance during updateMatrix.
     */
    private static final float[] scratchMatrix = new float[16];
    public ObjectState state;
    final float[] modelMatrix = new float[16];
    private final float[] transformMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final float[] scaleMatrix = new float[16];
    private final float[] translationMatrix = new float[16];
    private final float baseScaleZ = 1.0f;
    private final float baseScaleY = 1.0f;
    private final float baseScaleX = 1.0f;
    public float posX = 0.0f;
    public float posY = 0.0f;
    public float posZ = 0.0f;
    public float angle = 0.0f;

    SceneObject() {
        Matrix.setIdentityM(this.translationMatrix, 0);
        Matrix.setIdentityM(this.scaleMatrix, 0);
        Matrix.setIdentityM(this.rotationMatrix, 0);
    }

    public final void setScale(float scaleX, float scaleY, float scaleZ) {
        // Only the diagonal is written; the identity set in the constructor supplies the rest.
        this.scaleMatrix[0] = scaleX;
        this.scaleMatrix[5] = scaleY;
        this.scaleMatrix[10] = scaleZ;
    }

    public final void setRotation(float angle, float axisX, float axisY, float axisZ) {
        this.angle = angle;
        // Replaces the whole rotation; the angle is in degrees.
        Matrix.setRotateM(this.rotationMatrix, 0, angle, axisX, axisY, axisZ);
    }

    public final void setPosition(float x, float y, float z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        // In column-major layout, entries 12 to 14 hold the translation.
        this.translationMatrix[12] = x;
        this.translationMatrix[13] = y;
        this.translationMatrix[14] = z;
    }

    public final void setPositionZ(float z) {
        this.posZ = z;
        this.translationMatrix[14] = z;
    }

    public void updateMatrix() {
        // Vertices are scaled, then rotated, then translated, then projected by the shared matrix.
        Matrix.multiplyMM(scratchMatrix, 0, this.rotationMatrix, 0, this.scaleMatrix, 0);
        Matrix.multiplyMM(this.transformMatrix, 0, this.translationMatrix, 0, scratchMatrix, 0);
        Matrix.multiplyMM(this.modelMatrix, 0, ShaderProgram.mvpMatrix, 0, this.transformMatrix, 0);
    }

    public enum ObjectState {
        OBJ_HIDDEN,
        OBJ_VISIBLE,
        CARD_BACK,
        CARD_TAKEN,
        CARD_INHAND,
        CARD_ON_TABLE
    }
}
