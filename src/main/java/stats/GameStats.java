/*
 * Keeps five lifetime counters in memory, seeded from AppData on first use and written back in
 * full after every change. A single process-wide instance guards the array with its lock.
 */
package stats;

import android.content.Context;

import storage.AppData;

/**
 * The player's statistics kept across runs: matches won, rounds played, points, scopas and
 * settebelli taken. Read from AppData once, then each change is written back to it.
 */
public final class GameStats {
    /**
     * counts[i] is stored under KEYS[i], so the index constants below must match this order.
     */
    public static final String[] KEYS = {"victories", "rounds", "points", "scopas", "settebelli"};
    private static final int VICTORIES = 0;
    private static final int ROUNDS = 1;
    private static final int POINTS = 2;
    private static final int SCOPAS = 3;
    private static final int SETTEBELLI = 4;
    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static GameStats instance = null;

    private final AppData store;
    private final long[] counts = new long[KEYS.length];

    private GameStats(AppData store) {
        this.store = store;
        for (int i = 0; i < KEYS.length; i++) {
            // A counter that was never stored reads as 0.
            counts[i] = store.getLong(KEYS[i]);
        }
    }

    public static synchronized GameStats getInstance(Context context) {
        if (instance == null) {
            instance = new GameStats(AppData.getInstance(context));
        }
        return instance;
    }

    private synchronized void add(int index, long amount) {
        counts[index] += amount;
        // Every increment rewrites all five values without waiting for the disk; a blocking save
        // happens on pause, through AppData.
        save(false);
    }

    /**
     * Writes every count to the store; with sync the write is on disk when this returns.
     */
    public synchronized void save(boolean sync) {
        // clone hands the store a snapshot rather than the live array.
        store.putLongs(KEYS, counts.clone(), sync);
    }

    public void addVictory() {
        add(VICTORIES, 1);
    }

    public void addRound() {
        add(ROUNDS, 1);
    }

    public void addPoints(int points) {
        // The int is widened to long, and a negative amount lowers the total.
        add(POINTS, points);
    }

    public void addScopas(int scopas) {
        add(SCOPAS, scopas);
    }

    /**
     * The settebello (seven of coins) was taken in a round.
     */
    public void addSeven() {
        add(SETTEBELLI, 1);
    }

    public synchronized long getVictories() {
        return counts[VICTORIES];
    }
}
