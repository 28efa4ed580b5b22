/*
 * Draws one textured rectangle over GameConfig's scaled area as a four-vertex triangle strip with
 * texture slot 41. The constructor fills the texture coordinates once. initVertices builds the
 * positions and snapshots the shared MVP matrix, and it must run before draw, which would
 * otherwise pass a null position buffer. Run initVertices again after the scale or
 * ShaderProgram.mvpMatrix changes, since both are copied.
 */
package app.model;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.textures.CardTextures;
import app.textures.GameRenderer;
import app.textures.ShaderProgram;
import game.GameConfig;

public final class BackgroundQuad {
    /**
     * Corner order matches the positions in initVertices, so (0,0) maps to the origin corner and
     * (1,1) to (scaleX, scaleY).
     */
    private static final float[] QUAD_VERTICES = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
    private FloatBuffer positionBuffer;
    private final float[] mvpMatrix = new float[16];
    private final FloatBuffer texCoordBuffer;

    public BackgroundQuad() {
        float[] vertices = QUAD_VERTICES;
        // Four bytes per float: eight floats take 32 bytes, in native order as GL reads them.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = byteBuffer.asFloatBuffer();
        this.texCoordBuffer.put(vertices);
        ((Buffer) this.texCoordBuffer).position(0);
    }

    public void draw() {
        GLES20.glUniformMatrix4fv(ShaderProgram.mvpLocation, 1, false, this.mvpMatrix, 0);
        GameRenderer.checkGlError("Background", "glUniformMatrix4fv");
        GLES20.glEnableVertexAttribArray(ShaderProgram.positionLocation);
        // Stride 12 bytes is three floats per vertex. positionBuffer is set only
        // by initVertices, which must run first.
        GLES20.glVertexAttribPointer(ShaderProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 12, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(ShaderProgram.texCoordLocation);
        GLES20.glVertexAttribPointer(ShaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, CardTextures.textureIds[41]);
        // A triangle strip of four vertices gives two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Both arrays are left disabled after the draw.
        GLES20.glDisableVertexAttribArray(ShaderProgram.texCoordLocation);
        GLES20.glDisableVertexAttribArray(ShaderProgram.positionLocation);
    }

    public void initVertices() {
        float scaleX = GameConfig.scaleX;
        float scaleY = GameConfig.scaleY;
        float[] positions = {0.0f, 0.0f, -0.99f, 0.0f, scaleY, -0.99f, scaleX, 0.0f, -0.99f, scaleX, scaleY, -0.99f};
        // 48 bytes holds the twelve floats above.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(48);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.positionBuffer = byteBuffer.asFloatBuffer();
        this.positionBuffer.put(positions);
        ((Buffer) this.positionBuffer).position(0);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // Multiplying by identity only copies ShaderProgram.mvpMatrix, so later changes to it are
        // not seen here.
        Matrix.multiplyMM(this.mvpMatrix, 0, identity, 0, ShaderProgram.mvpMatrix, 0);
    }
}
