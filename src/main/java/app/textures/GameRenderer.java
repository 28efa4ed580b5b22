/*
 * Draws the card table with OpenGL ES 2.0 and hit-tests touches against cards. onSurfaceCreated
 * builds the shader program, loads textures and creates the cards; onSurfaceChanged then sets the
 * viewport and orthographic projection, lays out the background, parks the scopa marker and marks
 * the surface ready; onDrawFrame draws the background, then the deck's card queue, then the marker
 * if shown. Card lists come from the shared GameState instance, and the queue is locked while it
 * is drawn.
 */
package app.textures;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import game.GameConfig;

import app.model.BackgroundQuad;
import app.model.Card;
import app.model.Geometry;
import app.model.SceneObject;
import app.model.TableObject;
import app.cardgame.GameState;

public final class GameRenderer implements GLSurfaceView.Renderer {
    private final GLSurfaceView view;
    private final BackgroundQuad background;
    private volatile boolean surfaceReady = false;
    public final TableObject scopaMarker;

    GameRenderer(GLSurfaceView view) {
        this.view = view;
        background = new BackgroundQuad();
        // hidden pile object
        scopaMarker = new TableObject();
        scopaMarker.state= SceneObject.ObjectState.OBJ_HIDDEN;
    }

    /**
     * glGetError reports one flag per call, so it is read in a loop until every pending error is
     * logged; errors are only logged, never thrown.
     */
    public static void checkGlError(String tag, String glOperation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, glOperation + ": glError " + error+" "+GLU.gluErrorString(error));
        }
    }

    /**
     * Returns the first enabled card in deck order that is in hand or on the table and contains
     * the point, given in projection units; null when none matches.
     */
    public Card pickCard(float uiX, float uiY) {
        Card ret = null;
        GameState state = GameState.instance;
        for (Card card : state.deck.allCards) {
            if (card!=null && card.enabled) {
                if ((card.state == SceneObject.ObjectState.CARD_INHAND || card.state==SceneObject.ObjectState.CARD_ON_TABLE)
                        && card.containsPoint(uiX, uiY)) {
                    ret = card;
                    break;
                }
            }
        }
        return ret;
    }

    synchronized boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Clear the rendering surface.
        GLES20.glClearColor(0.0f, 0.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // LEQUAL lets objects at the same depth that are drawn later still pass the test.
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        // Enable blending
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA blends colors that are already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // next program
        GLES20.glUseProgram(ShaderProgram.program);
        // Texture will be in texture unit 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        background.draw();
        // Enable the vertex attribute arrays
        GLES20.glEnableVertexAttribArray(ShaderProgram.positionLocation);
        GLES20.glEnableVertexAttribArray(ShaderProgram.texCoordLocation);
        // Stride 12 is three floats of four bytes per vertex.
        GLES20.glVertexAttribPointer(ShaderProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 12, Geometry.vertexBuffer);
        // mask cards taken
        GameState state = GameState.instance;
        // Locked so the queue cannot change while it is walked.
        synchronized (state.deck.cardQueue) {
            // draw the queue in reverse order
            Iterator iter = state.deck.cardQueue.descendingIterator();
            while (iter.hasNext()) {
                Card card = (Card) iter.next();
                if(card.state != SceneObject.ObjectState.CARD_TAKEN) {
                    card.draw();
                }
            }
        }
        // the scene object is drawn only when it is not hidden
        if (scopaMarker.state != SceneObject.ObjectState.OBJ_HIDDEN) {
            scopaMarker.draw();
        }
        GLES20.glDisableVertexAttribArray(ShaderProgram.texCoordLocation);
        GLES20.glDisableVertexAttribArray(ShaderProgram.positionLocation);
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GameRenderer.checkGlError("GameRenderer", "glViewport");
        GameConfig.setScreenSize(width, height);

        // Maps 0..scaleX and 0..scaleY onto the screen, the same units onTouchEvent converts
        // touches into.
        Matrix.orthoM(ShaderProgram.mvpMatrix, 0, 0, GameConfig.scaleX, 0, GameConfig.scaleY, -1, 1);

        background.initVertices();
        scopaMarker.state = SceneObject.ObjectState.OBJ_HIDDEN;
        // An x of twice scaleX lies past the right edge of the projection, so the marker stays out
        // of view even if shown.
        scopaMarker.setPosition(2*GameConfig.scaleX, 2*GameConfig.scaleX, 0.1f);
        scopaMarker.setScale(0.2f, 0.2f, 1.f);
        scopaMarker.updateMatrix();
        // Set only after projection and geometry exist; nothing resets it.
        surfaceReady = true;
    }

    @Override
    public void onSurfaceCreated(GL10 glUnsued, EGLConfig config) {
        ShaderProgram.initShaders();

        // Set the background clear color to gray.
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        GameRenderer.checkGlError("GameRenderer", "GLES20.glClearColor");
        // Load the texture(s)
        CardTextures.loadTextures(view.getContext());
        // create the cards
        GameState.instance.deck.createCards();
    }
}
