/*
 * Waits until GameConfig.executor has no running or queued task, then runs the main looper's
 * pending messages, for ten rounds, since each side may post work to the other.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import game.GameConfig;

/** Lets the app's background work (GameConfig.executor) and the main looper run until both are still. */
public final class Idle {

    private Idle() {}

    public static void drain() {
        try {
            for (int i = 0; i < 10; i++) {
                while (GameConfig.executor.getActiveCount() > 0 || !GameConfig.executor.getQueue().isEmpty())
                    Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early but keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
