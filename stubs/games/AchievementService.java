// Stand-in for Play Games' AchievementsClient (com.google.android.gms.games.AchievementsClient):
// unlocks and increments are kept by the Play Games stand-in (GamesClients) for the signed-in
// player.
package games;

import android.content.Intent;

import tasks.PendingTask;

public final class AchievementService {
    AchievementService() {}

    public void unlock(String achievementId) {
        GamesClients.unlock(achievementId);
    }

    public void increment(String achievementId, int numSteps) {
        GamesClients.increment(achievementId, numSteps);
    }

    /** The achievements screen's intent; fails when signed out. */
    public PendingTask<Intent> getAchievementsIntent() {
        if (!GamesClients.isSignedIn()) {
            return PendingTask.forError(new IllegalStateException("not signed in"));
        }
        return PendingTask.forResult(new Intent(GamesClients.ACTION_SHOW_ACHIEVEMENTS));
    }
}
