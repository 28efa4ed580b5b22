/*
 * Drives a match for tests: play taps the play button, gives the game fragment's renderer a 1080
 * by 1920 surface by hand, then polls until the loop waits for the player. endRound calls the
 * loop's private method on a new thread.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import app.textures.GameRenderer;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import game.GameFragment;
import game.GameLoop;

/** A match started from the home screen's play button, run until it waits for the player's card. */
public final class Match {

    private Match() {}

    public static GameLoop play(MainActivity activity) throws InterruptedException {
        Idle.drain();
        activity.findViewById(R.id.buttonPlay).performClick();
        // The second drain lets the click's work settle, so that the game fragment exists when
        // game looks for it.
        Idle.drain();
        GameLoop loop = GameLoop.getInstance();
        GameRenderer renderer = game(activity).gameView.renderer;
        renderer.onSurfaceCreated(null, null);   // the device's part
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Makes up to 3000 tries of 10 ms each, about 30 seconds, and idles the main looper each
        // time in case the loop needs it; the assert fails the test if the wait runs out.
        for (int i = 0; i < 3000 && !loop.isWaitingForInput(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(loop.isWaitingForInput());
        return loop;
    }

    /** The activity's game screen. */
    public static GameFragment game(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof GameFragment)
                return (GameFragment) f;
        throw new AssertionError("no game screen");
    }

    /** Runs the loop's private endRound on a thread of its own, as the game thread would. */
    public static Thread endRound(GameLoop loop) throws ReflectiveOperationException {
        Method endRound = GameLoop.class.getDeclaredMethod("endRound");
        endRound.setAccessible(true);
        Thread thread = new Thread(() -> {
            try {
                endRound.invoke(loop);
            } catch (ReflectiveOperationException e) {
                // Any failure, including an exception from endRound itself wrapped in
                // InvocationTargetException, becomes an AssertionError on this thread only; the
                // caller gets the Thread to join.
                throw new AssertionError(e);
            }
        });
        thread.start();
        return thread;
    }
}
