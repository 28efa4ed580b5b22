// Stand-in for Play Games' LeaderboardsClient: scores are kept by the Play Games stand-in
// (PlayGames), the player's best on each leaderboard.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {
    LeaderboardsClient() {}

    public void submitScore(String leaderboardId, long score) {
        PlayGames.submit(leaderboardId, score);
    }

    /**
     * The stand-in keeps all-time bests only, so every time span and collection (the app passes 2,
     * all time, and 0, public) is answered from them. Signed in, the data is the player's stored
     * score, or null when there is none; signed out, the task fails.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        Long best = PlayGames.getBestScore(leaderboardId);
        return Tasks.forResult(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best)));
    }

    /** The leaderboards screen's intent; fails when signed out. */
    public Task<Intent> getAllLeaderboardsIntent() {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        return Tasks.forResult(new Intent(PlayGames.ACTION_SHOW_LEADERBOARDS));
    }
}
