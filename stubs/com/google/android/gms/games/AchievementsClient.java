// Stand-in for Play Games' AchievementsClient: unlocks and increments are kept by the Play Games
// stand-in (PlayGames) for the signed-in player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AchievementsClient {
    AchievementsClient() {}

    public void unlock(String achievementId) {
        PlayGames.unlock(achievementId);
    }

    public void increment(String achievementId, int numSteps) {
        PlayGames.increment(achievementId, numSteps);
    }

    /** The achievements screen's intent; fails when signed out. */
    public Task<Intent> getAchievementsIntent() {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        return Tasks.forResult(new Intent(PlayGames.ACTION_SHOW_ACHIEVEMENTS));
    }
}
