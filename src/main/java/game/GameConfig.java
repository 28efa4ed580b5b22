/*
 * Holds process-wide settings in static fields: screen size and aspect scale factors,
 * accessibility flags, localized suit and card labels, and a four-thread background executor.
 * setScreenSize and loadResources must run before other code reads the derived values. Until
 * loadResources runs, suitLabels hold plain format strings with a suit symbol and every cardNames
 * entry is null.
 */
package game;

import android.content.Context;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityManager;

import com.ixteto.scopa.R;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class GameConfig {

    public static float screenWidth;
    public static float screenHeight;

    public static final ThreadPoolExecutor executor;

    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;

    public static boolean accessibilityEnabled = false;
    public static boolean touchExplorationEnabled = false;
    public static boolean batterySaverMode = false;

    public static final String[] suitLabels = {"%s \u2665","%s \u2666","%s \u2663","%s \u2660"};
    public static final String[] cardNames = new String[10];


    /**
     * The longer side's scale becomes its ratio to the shorter side, and the other scale stays 1,
     * so a 1920 by 1080 screen gives scaleX of about 1.78. A square screen takes the else branch,
     * and both scales are 1.
     */
    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        if (width > height) {
            scaleX = (float) width / height;
            scaleY = 1.0f;
        } else {
            scaleX = 1.0f;
            scaleY = (float) height / width;
        }
    }

    public static void loadResources(Context context) {
        Resources res = context.getResources();
        // The indexes follow the suit order 0 cups, 1 coins, 2 clubs, 3 swords, replacing the
        // default symbol labels.
        suitLabels[1] = res.getString(R.string.s_of_coins);
        suitLabels[0] = res.getString(R.string.s_of_cups);
        suitLabels[2] = res.getString(R.string.s_of_clubs);
        suitLabels[3] = res.getString(R.string.s_of_swords);

        cardNames[0] = res.getString(R.string.card_ace);
        // Pips 2 to 7 are stored as plain numbers, so i = 1 stores "2" and i = 6 stores "7".
        // Indexes 7 to 9 hold the face cards.
        for (int i = 1; i < 7; i++) cardNames[i] = Integer.toString(i + 1);
        cardNames[7] = res.getString(R.string.card_knight);
        cardNames[8] = res.getString(R.string.card_horse);
        cardNames[9] = res.getString(R.string.card_king);
    	
    	AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    	// Both flags are read only here, so later system changes are not seen until loadResources
    	// runs again.
    	accessibilityEnabled = am.isEnabled();
        touchExplorationEnabled = am.isTouchExplorationEnabled();
    }

    private static class GameThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            // The counter starts at 1, so threads are named GameBgThread-1, GameBgThread-2 and so
            // on.
            return new Thread(runnable, "GameBgThread-" + threadCount.getAndIncrement());
        }
    }

    static {
        // Core and maximum sizes are both 4 and the queue is unbounded, so at most four tasks run
        // at once and extra tasks wait. The 5 second keep-alive only affects threads above the
        // core size, so no thread times out here.
        executor = new ThreadPoolExecutor(4, 4,
                5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new GameThreadFactory());
    }

    /**
     * Indices into PrivacyPolicyDialog's policies of the ad partners named in the privacy dialog.
     */
    public static final int[] privacyPolicyIndices = {0};


}
