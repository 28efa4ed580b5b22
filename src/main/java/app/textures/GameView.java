package app.textures;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import game.GameConfig;
import game.GameLoop;

import app.model.Card;
import app.model.SceneObject;
import app.cardgame.Deck;
import app.cardgame.GameState;

/**
 * GL surface that draws on demand, turns touches into card drags and drives the animator from a
 * Timer.
 */
public class GameView extends GLSurfaceView {

    public final GameRenderer renderer;
    public final CardAnimator animator;
    private float dragOffsetX;
    private float dragOffsetY;
    private Card draggedCard;
    private long lastTapTime;
    private Timer timer;

    public GameView(Context context) {
        super(context);
        draggedCard = null;
        lastTapTime = 0l;
        // The ES 2.0 context must be requested before setRenderer.
        setEGLContextClientVersion(2);
        renderer = new GameRenderer(this);
        setRenderer(renderer);
        // Must follow setRenderer; frames are drawn only on requestRender(), so every visible
        // change requests one.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        animator = new CardAnimator(this);
        requestRender();
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    /**
     * Decides what a released card means: a tap plays it to the pile, a drag ending below
     * Card.liftLimitY returns it to hand, any other drag plays it where dropped.
     */
    private void handleCardRelease(Card activeCard) {
        GameLoop game = GameLoop.getInstance();
        if (game == null) return; // no game running
        // Outside the player's turn every release just undoes the drag.
        if (!game.isWaitingForInput()) {
            // not the player's turn: restore the card and refresh the display
            activeCard.restore();
            requestRender();
        } else if (activeCard.state == SceneObject.ObjectState.CARD_INHAND) {
            // player has dropped the card in hand
            final GameState state = GameState.instance;
            final ArrayList specialCaptured;
            if (!activeCard.hasMoved()) {
                // click on card - normal card capture
                specialCaptured = game.findCaptures(activeCard);
                PointF targetScreen;
                // A null result means no special capture; the pile position is then computed
                // without captured cards.
                if (specialCaptured == null) {
                    targetScreen = game.getPilePosition(0, null);
                } else {
                    ArrayList captured = new ArrayList(specialCaptured);
                    // The played card itself is left out of the list used to place it.
                    captured.remove(activeCard);    // selected
                    targetScreen= game.getPilePosition(0, captured);
                }
                // player drop card inside pile - add
                animator.add(activeCard, targetScreen.x, targetScreen.y, activeCard.posZ, 0l, 300L,
                        SceneObject.ObjectState.CARD_ON_TABLE, true);
                // Runs on the executor because finishDrag blocks until the animation ends;
                // specialCaptured may be null.
                GameConfig.executor.execute(()-> finishAndSettle(state, specialCaptured));
            } else {
                // check if drop under animation start line
                if (activeCard.posY < Card.liftLimitY) {
                    // put back card in hand, no turn performed
                    activeCard.restore();
                    requestRender();
                    game.soundPlayer.playCardShove(getContext());
                } else {
                    // card dropped outside pile or special capture
                    activeCard.setRotation(0.0f, 0.0f, 0.0f, 1.0f);
                    activeCard.updateMatrix();
                    // look up the captured cards
                    specialCaptured = game.findCaptures(activeCard);
                    // Also off the UI thread, since finishDrag waits for the animator.
                    GameConfig.executor.execute(() -> onCardsSettled(game, state, specialCaptured));
                }
            }
        }
    }

    private void finishAndSettle(GameState state, ArrayList captured) {
        finishDrag(state.currentPlayer, captured);
    }

    private void onCardsSettled(GameLoop gameloop, GameState state, ArrayList captured) {
        gameloop.soundPlayer.playCardTakeout(getContext());
        finishDrag(state.currentPlayer, captured);
    }

    /**
     * Waits for every move, the one just queued included, before taking cards. A null list leaves
     * the turn unchanged; an empty list still advances it.
     */
    private void finishDrag(int player, ArrayList captured) {
        animator.waitUntilEmpty();
        if (captured != null) {
            GameLoop game = GameLoop.getInstance();
            if (game != null) {
                // take captured card from deck - if any - and change turn to the other player
                if (!captured.isEmpty()) game.takeCards(captured, player, true);
                game.proceedToNextTurn();
            }
        }
        draggedCard = null;         // done!
        requestRender();
    }

    public synchronized boolean isSurfaceReady() {
        return renderer.isSurfaceReady();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having created the timer; stops further animator ticks.
        timer.cancel();
        timer=null;
    }

    @Override
    public void onResume() {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity looses focus
        super.onResume();
        requestRender();

        // Tick period in ms: 40 ms is 25 updates a second, 50 ms in battery saver mode is 20.
        long animationTimer = 40l;
        if(GameConfig.batterySaverMode) {
            // slower update rate in battery saver mode
            animationTimer = 50l;
        }
        // A new Timer on each resume, since a cancelled Timer cannot schedule again.
        timer=new Timer();
        TimerTask repeatTask = new TimerTask() {
            @Override
            public void run() {
                animator.update();
            }
        };
        long delay = 100l;
        // update() runs on the timer thread; the first tick comes after 100 ms.
        timer.schedule(repeatTask, delay, animationTimer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ideally a game should implement onTouchEvent(event)
        if (GameLoop.getInstance() == null) {
            // Touches are consumed even with no game running.
            return true;
        }
        // ui touch from 0 to display size, mirror and rescale that as ortho2d surface 0 to scaleX
        float x = event.getX() * GameConfig.scaleX / GameConfig.screenWidth;
        // Maps pixels to the ortho space with y flipped, since touch y grows downward. Example:
        // scaleY 10, height 1000, touch y 250 gives 7.5.
        float y = GameConfig.scaleY - event.getY() * GameConfig.scaleY / GameConfig.screenHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggedCard = getRenderer().pickCard(x, y);
                if (draggedCard != null) {
                    if(!GameConfig.batterySaverMode) {
                        // only for cards, prevent clicks
                        draggedCard.dragged = true;
                    }
                    // save state for restore if event is a click
                    draggedCard.save();
                    Deck.insertCardAsync(draggedCard);
                    // Calculate the offset between touch point and center of object
                    dragOffsetX = x - draggedCard.posX;
                    dragOffsetY = y - draggedCard.posY;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (draggedCard != null) {
                    // Apply offset based on where the touch occurred on the object
                    float vX = x - dragOffsetX;
                    float vY = y - dragOffsetY;
                    // While dragged the card sits at z 0.1; a card played from here keeps that
                    // depth, since the animator reuses posZ.
                    draggedCard.setPosition(vX, vY, 0.1f);
                    draggedCard.updateMatrix();
                    requestRender();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (draggedCard != null) {
                    draggedCard.dragged = false;
                    long currentTime=System.currentTimeMillis();
                    // A release within 600 ms of the last handled one only restores the card.
                    // lastTapTime is not updated then, so the window keeps running from that
                    // earlier release.
                    if (Math.abs(lastTapTime-currentTime)<600L){
                        // multiple click on card, return to initial position restoring previous settings
                        draggedCard.restore();

                        requestRender();
                        // disable double click
                    } else {
                        // single tap, simulate drop at current position
                        handleCardRelease(draggedCard);
                        lastTapTime=currentTime;
                    }
                    draggedCard = null;
                }
                break;
        }
        return true;
    }

}
