/*
 * Wraps one private preferences file of long counters for the whole process. It fills in missing
 * keys on first launch and answers reads with 0 for absent keys. Writes go out in batches, either
 * in the background or blocking until on disk. The pause hook makes GameStats do a blocking save.
 */
package storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import stats.GameStats;

/**
 * The app's own store of kept data: a private SharedPreferences file holding the game statistics
 * of GameStats. One instance per process.
 */
public final class AppData {
    private static final String FILE_NAME = "game_stats";
    private static AppData instance = null;
    private final SharedPreferences prefs;

    private AppData(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppData getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the process-wide instance never holds on to an
            // activity.
            instance = new AppData(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Run on a fresh start of the main activity: every statistic not stored yet is stored as 0, so
     * the store always holds the full set.
     */
    public void onFirstLaunch() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : GameStats.KEYS) {
            // Keys already present keep their values; only absent ones get 0.
            if (!prefs.contains(key)) {
                editor.putLong(key, 0L);
            }
        }
        // commit blocks until the write is done, so the full set is on disk before the activity
        // goes on.
        editor.commit();
    }

    /**
     * Run when the main activity pauses: the statistics are written out and on disk before return.
     */
    public void onActivityPaused(Activity activity) {
        // This save blocks until the data is on disk, so counts changed during play are written
        // before the activity leaves the foreground.
        GameStats.getInstance(activity).save(true);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    /**
     * Writes the values of keys[i] from values[i]; with sync the write is on disk when this returns.
     */
    public void putLongs(String[] keys, long[] values, boolean sync) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keys.length; i++) {
            // One editor holds every key, so the whole batch is applied together.
            editor.putLong(keys[i], values[i]);
        }
        if (sync) {
            editor.commit();
        } else {
            // apply updates memory at once and writes to disk in the background.
            editor.apply();
        }
    }
}
