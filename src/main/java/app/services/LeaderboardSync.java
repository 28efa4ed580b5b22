/*
 * Tracks Play Games sign-in in one static flag and wraps the achievements and leaderboard clients.
 * checkSignIn and signInAndSync query authentication asynchronously and store the outcome in
 * signedIn. When that check succeeds, signInAndSync also copies the player's scores from three
 * leaderboards into default SharedPreferences. showAchievements and showLeaderboards read the flag
 * and either launch the Play Games screen or ask MainActivity to sign in. Sign-in checks, syncs
 * and screen launches return early when the activity is destroyed or its fragment manager has
 * already saved state.
 */
package app.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public abstract class LeaderboardSync {
    /**
     * Starts false and is written by completion listeners and guard paths; volatile makes the
     * latest write visible to reads on other threads.
     */
    private static volatile boolean signedIn;

    public static void checkSignIn(FragmentActivity activity) {
        // A null, destroyed or state-saved activity counts as signed out, and the service is not
        // queried.
        if (activity == null || activity.isDestroyed() || activity.getSupportFragmentManager().isStateSaved()) {
            signedIn = false;
            return;
        }
        // The flag changes only when the asynchronous check completes, so isSignedIn can return
        // the old value until then.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(LeaderboardSync::updateSignedIn);
    }

    public static void incrementAchievement(FragmentActivity activity, int achievement) {
        // achievement is a string resource id; the resolved string is the id sent to the service,
        // and sign-in is not checked first.
        final String achievementId = activity.getString(achievement);
        PlayGames.getAchievementsClient(activity).increment(achievementId, 1);
    }

    private static void updateSignedIn(Task<AuthenticationResult> task) {
        // A failed task counts as signed out, and getResult is read only after isSuccessful, since
        // reading it on a failed task throws.
        signedIn = task.isSuccessful() && task.getResult().isAuthenticated();
    }

    private static void onSignInResult(FragmentActivity activity, Task<AuthenticationResult> task) {
        signedIn = task.isSuccessful() && task.getResult().isAuthenticated();
        if (signedIn) {
            syncLeaderboards(activity);
        }
    }

    private static void syncLeaderboards(final FragmentActivity activity) {
        if (activity == null || activity.isDestroyed() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no stored timestamp the default 0 makes the elapsed time very large, so the first
        // sync always runs.
        long lastSync = prefs.getLong("lastSyncLdr", 0);
        long now = System.currentTimeMillis();
        // Pull the player's stored scores at most once every three days.
        if (now - lastSync < 1_000 * 60 * 60 * 24 * 3) {
            return;
        }
        // The timestamp is saved before any load finishes, so a failed load still waits the full
        // interval of 1_000*60*60*24*3 = 259,200,000 ms, which fits in an int.
        prefs.edit().putLong("lastSyncLdr", now).apply();

        Resources resources = activity.getResources();
        LeaderboardsClient client = PlayGames.getLeaderboardsClient(activity);

        // The three loads start back to back without waiting on one another, and none has a
        // failure listener, so a load that fails leaves its stored best unchanged.
        client.loadCurrentPlayerLeaderboardScore(resources.getString(R.string.leaderboard_easy), 2, 0)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        LeaderboardScore ldr = data.get();
                        if (ldr != null) {
                            long score = ldr.getRawScore();
                            // Only a higher server score replaces the local best: with 40 stored,
                            // a server 55 stores 55 and a server 30 keeps 40. dkl2 and dkl3 follow
                            // the same rule.
                            if (score > prefs.getInt("dkl1", 0)) {
                                // The long score is narrowed to int, so the stored value matches
                                // the server only while scores stay within int range.
                                prefs.edit().putInt("dkl1", (int) score).apply();
                            }
                        }
                    }
                });

        client.loadCurrentPlayerLeaderboardScore(resources.getString(R.string.leaderboard_medium), 2, 0)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        LeaderboardScore ldr = data.get();
                        if (ldr != null) {
                            long score = ldr.getRawScore();
                            if (score > prefs.getInt("dkl2", 0)) {
                                prefs.edit().putInt("dkl2", (int) score).apply();
                            }
                        }
                    }
                });

        client.loadCurrentPlayerLeaderboardScore(resources.getString(R.string.leaderboard_difficult), 2, 0)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        LeaderboardScore ldr = data.get();
                        if (ldr != null) {
                            long score = ldr.getRawScore();
                            if (score > prefs.getInt("dkl3", 0)) {
                                prefs.edit().putInt("dkl3", (int) score).apply();
                            }
                        }
                    }
                });
    }

    public static void signInAndSync(FragmentActivity activity) {
        // Unlike checkSignIn this has no null test, so callers must pass a non-null activity.
        if (activity.isDestroyed() || activity.getSupportFragmentManager().isStateSaved()) {
            signedIn = false;
            return;
        }
        // The lambda keeps the activity so onSignInResult can sync its leaderboards once the check
        // completes.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> onSignInResult(activity, task));
    }

    public static void showAchievements(Fragment fragment) {
        // Returns silently when the fragment or its activity can no longer host a new screen.
        if (fragment == null || fragment.isDetached() || fragment.isStateSaved()) {
            return;
        }

        final FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isDestroyed() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }

        // While the flag is false no screen opens; a MainActivity is asked to sign in, and this
        // method has to be called again after that.
        if (!isSignedIn()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).signIn();
            }
            return;
        }

        try {
            PlayGames.getAchievementsClient(activity)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                // The checks are repeated because the fragment or activity may
                                // have changed state while the intent was being fetched.
                                if (activity.getSupportFragmentManager().isStateSaved() || activity.isDestroyed()
                                        || fragment.isStateSaved() || fragment.isDetached()
                                ) return;
                                // 690 is passed as the request code, so the result comes back to
                                // the fragment with that code.
                                activity.startActivityFromFragment(fragment, intent, 690);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        catch (Exception ignored) {}
    }

    public static void showLeaderboards(Fragment fragment) {
        if (fragment == null || fragment.isDetached() || fragment.isStateSaved()) {
            return;
        }

        final FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isDestroyed() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }

        if (!isSignedIn()) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).signIn();
            }
            return;
        }

        // Unlike showAchievements this call has no outer try, so an exception thrown while
        // requesting the intent reaches the caller.
        PlayGames.getLeaderboardsClient(activity)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try {
                            if (activity.getSupportFragmentManager().isStateSaved() || activity.isDestroyed()
                                    || fragment.isStateSaved() || fragment.isDetached()
                            ) return;
                            activity.startActivityFromFragment(fragment, intent, 676);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void submitScore(FragmentActivity activity, int ldr, long score) {
        // ldr is a string resource id resolved to the leaderboard id; like the achievement calls,
        // it submits without checking the sign-in flag.
        final String lid = activity.getString(ldr);
        PlayGames.getLeaderboardsClient(activity)
                .submitScore(lid, score);
    }

    public static void unlockAchievement(FragmentActivity activity, int a) {
        final String aid = activity.getString(a);
        PlayGames.getAchievementsClient(activity).unlock(aid);
    }

    public static boolean isSignedIn() {
        // Returns the last recorded result without contacting the service.
        return signedIn;
    }
}
