/*
 * Draws a quad scaled to 0.1 by 0.1 with texture slot 42, using whatever modelMatrix the last
 * updateMatrix built from the inherited position setters.
 */
package app.model;

import android.opengl.GLES20;

import app.textures.CardTextures;
import app.textures.ShaderProgram;

public final class TableObject extends SceneItem {
    public TableObject() {
        setScale(0.1f, 0.1f, 1.0f);
        setRotation(0.0f, 0.0f, 0.0f, 1.0f);
    }

    public void draw() {
        GLES20.glUniformMatrix4fv(ShaderProgram.mvpLocation, 1, false, this.modelMatrix, 0);
        GLES20.glVertexAttribPointer(ShaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, CardTextures.textureIds[42]);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
