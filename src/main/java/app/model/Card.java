/*
 * Represents a card whose id fixes its rank, suit, face texture and display label. Dragging works
 * around a snapshot of the pose: save takes it, hasMoved compares against it and restore returns
 * to it. While dragged, updateMatrix also builds a shadow copy offset down and right, and draw
 * paints that shadow before the card. Cards sort by z through compareDepth.
 */
package app.model;

import android.opengl.GLES20;

import java.util.Locale;

import app.textures.CardTextures;
import app.textures.ShaderProgram;
import game.GameConfig;

public final class Card extends SceneItem implements Comparable {
    public static float halfHeight = 0.13f;
    public static float halfWidth = 0.09f;
    public static float cardHeight = halfHeight * 2.0f;
    public static float cardWidth = halfWidth * 2.0f;
    /**
     * Computed once at class load as 0.26 / 10 = 0.026; later edits to halfHeight change neither
     * this nor cardHeight.
     */
    private static final float hoverTolerance = cardHeight / 10.0f;
    /**
     * A dragged card released below this y counts as dropped back in the hand: the top edge of
     * the table area, above the hand row. GameLoop.layoutTable sets it from the layout.
     */
    public static float liftLimitY = cardHeight + 0.02f;
    public final int cardId;
    public final String label;
    public final int rank;
    public final int suit;
    public boolean enabled;
    private float savedAngle;
    private float savedX;
    private float savedY;
    private float savedZ;
    public boolean dragged = false;
    private final SceneItem shadow;

    public Card(int id) {
        this.cardId = id;
        // Example: id 27 gives rank 8 and suit 2; ranks run 1 to 10 for any non-negative id.
        this.rank = (this.cardId % 10) + 1;
        this.suit = (this.cardId / 10) % 4;
        String format;
        try {
            // Any exception here, such as a missing template entry, falls back to fixed English
            // labels.
            format = String.format(GameConfig.suitLabels[this.suit], GameConfig.cardNames[this.rank - 1]);
        } catch (Exception e) {
            int suitIndex = this.suit;
            if (suitIndex == 0) {
                format = String.format(Locale.ENGLISH, "%d of cups", this.rank);
            } else if (suitIndex == 1) {
                format = String.format(Locale.ENGLISH, "%d of coins", this.rank);
            } else if (suitIndex == 2) {
                format = String.format(Locale.ENGLISH, "%d of clubs", this.rank);
            } else if (suitIndex != 3) {
                format = String.format("%d", this.rank);
            } else {
                format = String.format(Locale.ENGLISH, "%d of spades", this.rank);
            }
        }
        this.label = format;
        setScale(halfWidth, halfHeight, 1.0f);
        setRotation(0.0f, 0.0f, 0.0f, 1.0f);
        this.shadow = new SceneItem();
        this.shadow.setScale(halfWidth, halfHeight, 1.0f);
        this.shadow.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public final void updateMatrix() {
        super.updateMatrix();
        if (this.dragged) {
            // The shadow copies the final matrix, then shifts entries 12 and 13, the x and y
            // translation after projection, by +0.03 and -0.03.
            System.arraycopy(this.modelMatrix, 0, this.shadow.modelMatrix, 0, 16);
            float[] shadowMatrix = this.shadow.modelMatrix;
            shadowMatrix[12] = shadowMatrix[12] + 0.03f;
            shadowMatrix = this.shadow.modelMatrix;
            shadowMatrix[13] = shadowMatrix[13] - 0.03f;
        }
    }

    public void draw() {
        GLES20.glVertexAttribPointer(ShaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS);
        if (this.dragged) {
            // The shadow is drawn first so the card lands over it.
            GLES20.glUniformMatrix4fv(ShaderProgram.mvpLocation, 1, false, this.shadow.modelMatrix, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, CardTextures.textureIds[43]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glUniformMatrix4fv(ShaderProgram.mvpLocation, 1, false, this.modelMatrix, 0);
        // Only cards in hand or on the table show their face; every other state binds texture 40.
        if (this.state == ObjectState.CARD_INHAND || this.state == ObjectState.CARD_ON_TABLE) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, CardTextures.textureIds[this.cardId]);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, CardTextures.textureIds[40]);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public final boolean hasMoved() {
        // The test is strictly greater: a move of 0.026 or less on both axes from the saved pose
        // still counts as unmoved.
        return Math.abs(this.posX - this.savedX) > hoverTolerance || Math.abs(this.posY - this.savedY) > hoverTolerance;
    }

    /**
     * Restores default scale and zero rotation on both card and shadow but keeps the position.
     */
    public void reset() {
        setScale(halfWidth, halfHeight, 1.0f);
        setRotation(0.0f, 0.0f, 0.0f, 1.0f);
        this.shadow.setScale(halfWidth, halfHeight, 1.0f);
        this.shadow.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
        updateMatrix();
    }

    public final void restore() {
        // Cleared before updateMatrix, so the shadow matrix is not refreshed and draw skips it.
        this.dragged = false;
        setPosition(this.savedX, this.savedY, this.savedZ);
        setRotation(this.savedAngle, 0.0f, 0.0f, 1.0f);
        updateMatrix();
    }

    /**
     * Captures position and angle only, not scale, for hasMoved and restore.
     */
    public final void save() {
        this.savedX = this.posX;
        this.savedY = this.posY;
        this.savedZ = this.posZ;
        this.savedAngle = this.angle;
    }

    @Override
    public final String toString() {
        return String.format(Locale.getDefault(), "Id:%d %s [x:%.2f, y:%.2f, z:%.3f] enabled:%b", Integer.valueOf(this.cardId), this.label, Float.valueOf(this.posX), Float.valueOf(this.posY), Float.valueOf(this.posZ), Boolean.valueOf(this.enabled));
    }

    @Override
    public int compareTo(Object other) {
        return compareDepth((Card) other);
    }

    public final int compareDepth(Card card) {
        float depth = this.posZ;
        float otherDepth = card.posZ;
        if (depth == otherDepth) {
            return 0;
        }
        // Sorts ascending by z; if either z is NaN, both tests fail and 1 is returned.
        return depth < otherDepth ? -1 : 1;
    }

    public final boolean containsPoint(float x, float y) {
        // Uses strict bounds around the centre with the fixed half sizes; rotation is ignored and
        // points on an edge miss.
        return x > this.posX - halfWidth && x < this.posX + halfWidth && y > this.posY - halfHeight && y < this.posY + halfHeight;
    }
}
