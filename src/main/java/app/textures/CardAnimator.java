/*
 * Moves scene objects from their current pose to a target position and angle over time. add queues
 * a move, update runs on each timer tick set up in GameView.onResume, and stop snaps every pending
 * move to its end. The move list is shared by the threads that add moves and the timer thread, so
 * each walk over it holds its lock. waitUntilEmpty lets a worker block until every queued move is
 * done.
 */
package app.textures;

import android.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import game.GameConfig;
import game.SoundPlayer;

import app.model.Card;
import app.model.SceneObject;

public class CardAnimator {
    /**
     * Read on each tick that starts a move with sound; when unset or cleared, moves play silently.
     */
    public static WeakReference soundPlayerRef;
    private final LinkedList moves;
    private final GLSurfaceView view;
    /**
     * Set only in the constructor and cleared by stop, so after stop every add is ignored.
     */
    private boolean enabled;

    CardAnimator(GLSurfaceView view){
        moves = new LinkedList();
        this.view = view;
        enabled = true;
    }

    /**
     * The move keeps the object's current depth as its end depth, so only x, y and angle change;
     * start values are taken now, not when the delay runs out.
     */
    public void add(SceneObject card, float endX, float endY, float endAngle, long delay, long duration, SceneObject.ObjectState finalState, boolean sound) {
        if (enabled) {
            CardMove cardMove = new CardMove(card, endX, endY, card.posZ, endAngle, delay, duration, finalState, sound);
            synchronized (moves) {
                moves.add(cardMove);
            }
        }
    }

    // animation data
    void update() {
        if (moves.isEmpty()) {
            return;
        }
        // Becomes true if any move starting in this tick asked for sound, so one sound plays per
        // tick however many moves start.
        boolean sound = false;
        long currentTime = System.currentTimeMillis();
        synchronized (moves) {
            Iterator<CardMove> iter = moves.iterator();
            while (iter.hasNext()) {
                CardMove data = iter.next();
                // move starts after clock delay
                if (currentTime >= data.startTime) {
                    if (!data.started) {
                        data.started = true;
                        if (sound || data.playSound) {
                            sound = true;
                        }
                        // Marks a flying card dragged so it cannot be clicked; skipped in
                        // battery saver mode.
                        if (!GameConfig.batterySaverMode && (data.card instanceof Card)) {
                            // only for cards, prevent clicks
                            ((Card) data.card).dragged = true;
                        }
                    }
                    // animation move start from last point
                    // A move without duration is at its end at once.
                    float interpolation = data.duration > 0 ? (float) (currentTime - data.startTime) / data.duration : 1f;
                    SceneObject anim = data.card;
                    // The fraction is clamped to 1 past the end, so the object lands on its target
                    // in this same tick before removal; e.g. start 1000 ms, duration 300, now 1150
                    // gives 0.5, placing an x going from 10 to 30 at 20.
                    if (interpolation >= 1f) {
                        interpolation = 1f;
                        // Any object, the scopa marker too, ends in its final state.
                        anim.state = data.finalState;
                        if (anim instanceof Card) {
                            Card card = (Card) anim;
                            card.state = data.finalState;
                            card.dragged = false;
                        }
                        // Removal goes through the iterator so the walk can go on; the pose below
                        // is still applied from the clamped fraction.
                        iter.remove();
                    }

                    // add rotation
                    if (data.startAngle != data.endAngle) {
                        anim.setRotation(data.startAngle + (data.endAngle - data.startAngle) * interpolation,
                                0.f, 0.f, 1.f);
                    }

                    anim.setPosition(data.startX + (data.endX - data.startX) * interpolation,
                            data.startY + (data.endY - data.startY) * interpolation,
                            data.startZ + (data.endZ - data.startZ) * interpolation);
                    anim.updateMatrix();
                }
            }
        }

        // play sound when a move has started
        if(sound && (soundPlayerRef!=null)) {
            Object ref = soundPlayerRef.get();
            if(ref !=null){
                ((SoundPlayer) ref).playCardShove(view.getContext());
            }
        }
        // Asked for on every tick that finds moves, since the view only draws when marked dirty.
        view.requestRender();
    }

    public void stop() {
        enabled = false;
        synchronized (moves) {
            Iterator<CardMove> iter = moves.iterator();
            while (iter.hasNext()) {
                CardMove d = iter.next();
                SceneObject card = d.card;
                card.state = d.finalState;
                if (card instanceof Card) {
                    Card anim = (Card) card;
                    anim.state = d.finalState;
                    anim.dragged = false;
                }
                // Pending moves jump straight to their end pose instead of being interpolated.
                card.setRotation(d.endAngle, 0.f, 0.f, 1.f);
                card.setPosition(d.endX, d.endY, d.endZ);
                card.updateMatrix();
            }
            moves.clear();
        }
    }

    /**
     * Polls every 40 ms and blocks the caller; GameView calls it from executor tasks, while a call
     * on the timer thread would never return since update runs there.
     */
    public void waitUntilEmpty() {
        while (!moves.isEmpty()) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        synchronized (moves) {
            Iterator<CardMove> iter = moves.iterator();
            while (iter.hasNext()) {
                CardMove data = iter.next();
                // Objects that are not cards, such as the scopa marker, show id -1.
                int cardId = data.card instanceof Card ? ((Card) data.card).cardId : -1;
                sb.append(String.format(Locale.getDefault(),
                        "Card :%d t0:%d - %s\n", cardId, data.startTime, data.toString()));
            }
        }
        return sb.toString();
    }
}
