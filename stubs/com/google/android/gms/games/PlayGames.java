// Stand-in for Play Games Services v2 (PlayGames and its clients): nothing is sent anywhere. It
// keeps real state in this process: the signed-in player (signed out until a test's own call to
// signIn), and per player the best score submitted to each leaderboard, the unlocked achievements
// and the steps added to each incremental achievement. The clients answer from that state; their
// tasks (Play services' own) are complete when made. Signed out, submits, unlocks and increments
// are dropped and loads and screen intents fail, as Play's do.
package com.google.android.gms.games;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class PlayGames {
    /** Action of the intent that getAchievementsIntent gives. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "stubs.games.SHOW_ACHIEVEMENTS";
    /** Action of the intent that getAllLeaderboardsIntent gives. */
    public static final String ACTION_SHOW_LEADERBOARDS = "stubs.games.SHOW_LEADERBOARDS";

    private static final class PlayerData {
        final Map<String, Long> bestScores = new HashMap<>();
        final Map<String, Integer> unlockRequests = new HashMap<>();
        final Map<String, Integer> steps = new HashMap<>();
    }

    private static final Map<String, PlayerData> players = new HashMap<>();
    private static String currentPlayer;

    private PlayGames() {}

    /**
     * The activity is ignored here and by the two getters below; Play Games ties each client to
     * it.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    // ---- for tests: the player's side of Play Games -------------------------------------------

    /** Signs the player in; their earlier scores and achievements are kept. */
    public static synchronized void signIn(String playerId) {
        currentPlayer = playerId;
    }

    public static synchronized void signOut() {
        currentPlayer = null;
    }

    /** Signs out and forgets every player's scores and achievements. */
    public static synchronized void reset() {
        currentPlayer = null;
        players.clear();
    }

    public static synchronized String getSignedInPlayer() {
        return currentPlayer;
    }

    /** The signed-in player's best score on the leaderboard, null when none or signed out. */
    public static synchronized Long getBestScore(String leaderboardId) {
        PlayerData data = current();
        return data == null ? null : data.bestScores.get(leaderboardId);
    }

    public static synchronized boolean isUnlocked(String achievementId) {
        return getUnlockRequests(achievementId) > 0;
    }

    /** How many times the app asked to unlock the achievement for the signed-in player. */
    public static synchronized int getUnlockRequests(String achievementId) {
        PlayerData data = current();
        Integer n = data == null ? null : data.unlockRequests.get(achievementId);
        return n == null ? 0 : n;
    }

    /** Steps added to the incremental achievement for the signed-in player. */
    public static synchronized int getSteps(String achievementId) {
        PlayerData data = current();
        Integer n = data == null ? null : data.steps.get(achievementId);
        return n == null ? 0 : n;
    }

    // ---- used by the clients ------------------------------------------------------------------

    private static PlayerData current() {
        if (currentPlayer == null) {
            return null;
        }
        PlayerData data = players.get(currentPlayer);
        if (data == null) {
            data = new PlayerData();
            players.put(currentPlayer, data);
        }
        return data;
    }

    static synchronized boolean isSignedIn() {
        return currentPlayer != null;
    }

    /** Keeps the player's best: a lower score leaves the stored one. */
    static synchronized void submit(String leaderboardId, long score) {
        PlayerData data = current();
        if (data == null) {
            return;
        }
        Long best = data.bestScores.get(leaderboardId);
        // A higher score always replaces the stored one here; a Play Games leaderboard ordered
        // smaller-is-better keeps the lower score instead.
        if (best == null || score > best) {
            data.bestScores.put(leaderboardId, score);
        }
    }

    static synchronized void unlock(String achievementId) {
        PlayerData data = current();
        if (data != null) {
            data.unlockRequests.merge(achievementId, 1, Integer::sum);
        }
    }

    static synchronized void increment(String achievementId, int numSteps) {
        PlayerData data = current();
        if (data != null) {
            // Steps add up without limit here; Play Games stops at the achievement's total step
            // count and unlocks it when that is reached.
            data.steps.merge(achievementId, numSteps, Integer::sum);
        }
    }
}
