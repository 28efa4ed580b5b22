// Stand-in for Play Games' LeaderboardsClient (com.google.android.gms.games.LeaderboardsClient):
// scores are kept by the Play Games stand-in (GamesClients), the player's best on each leaderboard.
package games;

import android.content.Intent;

import scores.PlayerScore;
import tasks.PendingTask;

public final class LeaderboardService {
    LeaderboardService() {}

    public void submitScore(String leaderboardId, long score) {
        GamesClients.submit(leaderboardId, score);
    }

    /**
     * Play's loadCurrentPlayerLeaderboardScore. The stand-in keeps all-time bests only, so every
     * time span and collection (the app passes 2, all time, and 0, public) is answered from them.
     * Signed in, the data is the player's stored score, or null when there is none; signed out,
     * the task fails.
     */
    public PendingTask<DataResult<PlayerScore>> loadPlayerScore(String leaderboardId, int timeSpan, int collection) {
        if (!GamesClients.isSignedIn()) {
            return PendingTask.forError(new IllegalStateException("not signed in"));
        }
        Long best = GamesClients.getBestScore(leaderboardId);
        return PendingTask.forResult(new DataResult<>(best == null ? null : new PlayerScore(best)));
    }

    /** The leaderboards screen's intent; fails when signed out. */
    public PendingTask<Intent> getLeaderboardsIntent() {
        if (!GamesClients.isSignedIn()) {
            return PendingTask.forError(new IllegalStateException("not signed in"));
        }
        return PendingTask.forResult(new Intent(GamesClients.ACTION_SHOW_LEADERBOARDS));
    }
}
