/*
 * Holds one queued animation: the object, its start pose copied when the move is built, its end
 * pose and final state, and the clock time at which it begins.
 */
package app.textures;

import java.util.Locale;

import app.model.SceneObject;

class CardMove {
    final SceneObject card;
    final SceneObject.ObjectState finalState;
    final float startX, startY, startZ;
    final float endX, endY, endZ;
    final float startAngle, endAngle;
    final float duration;
    final long startTime;
    boolean started;    // animation is started
    final boolean playSound;

    CardMove(SceneObject sceneObject,
             float endX,
             float endY,
             float endZ,
             float endAngle,
             long delay,
             long duration,
             SceneObject.ObjectState finalState,
             boolean sound) {

        this.card = sceneObject;
        this.finalState = finalState;

        startX = sceneObject.posX;
        startY = sceneObject.posY;
        startZ = sceneObject.posZ;

        this.endX = endX;
        this.endY = endY;
        this.endZ = endZ;;

        startAngle = sceneObject.angle;
        this.endAngle = endAngle;

        this.duration = duration;
        // Start time is creation time plus delay, and the animator waits for the clock to reach
        // it; e.g. a 200 ms delay made at 5000 starts at 5200.
        startTime = System.currentTimeMillis() + delay;

        // The sound argument is kept as playSound; the animator reads it to play a sound when the
        // move starts.
        playSound = sound;
        started = false;

    }

    @Override
    public String toString() {
        // Shows start, current and end positions, the current one read live from the object, so a
        // stalled move shows in logs.
        return String.format(Locale.getDefault(),
                "x0:%.2f y0:%.2f - x:%.2f y:%.2f - x1:%.2f y1:%.2f",
                startX,
                startY,
                card.posX,
                card.posY,
                endX,
                endY);
    }
}
