/*
 * Runs MainActivity from launch and checks how the app works with Google Play Games and Play
 * In-App Review: the sign-in button and its result, the startup sync that raises stored level
 * scores from the leaderboards at most every three days, the achievements and leaderboards
 * screens, and what each ended round or match submits. Rounds end through GameLoop on its own
 * thread, while the main looper is idled and the results dialog is closed as a player would close
 * it. PlayGames state is static and reset around every test, while shared preferences carry across
 * the several starts within one test.
 */
package app.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import game.GameLoop;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.LeaderboardsClient;
import stats.GameStats;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import support.Device;
import support.Idle;
import support.Match;

/** Play Games sign-in, leaderboards, achievements and review, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Kept so a test can pause and resume the activity, which makes the home screen check sign-in
     * again.
     */
    private ActivityController<MainActivity> controller;

    /** The stand-in's player and scores are static: none is left for the next test class. */
    @Before
    @After
    public void reset() {
        PlayGames.reset();
    }

    private MainActivity start() {
        Device.install();
        // Each call builds a new activity; preferences and the PlayGames player persist between
        // calls.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Idle.drain();
        return controller.get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String id(int res) {
        // Leaderboard and achievement ids are string resources, looked up through the application.
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static String startedAction(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent.getAction();
    }

    @Test
    public void signInButtonSignsInAndHides() {
        MainActivity a = start();
        View button = a.findViewById(R.id.sign_in_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Clicking starts the Google sign-in flow for a result.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // The player must exist before the result arrives, so the app finds them when it handles
        // RESULT_OK.
        PlayGames.signIn("player");   // the player picks an account
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, null);
        Idle.drain();
        assertTrue(LeaderboardSync.isSignedIn());
        // The button is hidden only after a pause and resume, when the sign-in state is read
        // again.
        controller.pause().resume();
        Idle.drain();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void cancelledSignInDoesNotRecheck() {
        MainActivity a = start();
        a.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        PlayGames.signIn("player");
        // PlayGames now has a player, but a cancelled result leaves the app signed out; it does
        // not check again on its own.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(LeaderboardSync.isSignedIn());
    }

    @Test
    public void startupRaisesStoredScoresFromLeaderboards() {
        PlayGames.signIn("player");
        LeaderboardsClient boards = PlayGames.getLeaderboardsClient(null);
        boards.submitScore(id(R.string.leaderboard_easy), 40);
        boards.submitScore(id(R.string.leaderboard_medium), 5);
        boards.submitScore(id(R.string.leaderboard_difficult), 70);
        // Stored level scores are only raised: dkl2 keeps 9 over the board's 5, while dkl1 and
        // dkl3 take 40 and 70.
        prefs().edit().putInt("dkl2", 9).apply();
        start();
        assertTrue(LeaderboardSync.isSignedIn());
        assertEquals(40, prefs().getInt("dkl1", 0));
        assertEquals(9, prefs().getInt("dkl2", 0));   // never lowered
        assertEquals(70, prefs().getInt("dkl3", 0));
    }

    @Test
    public void startupSyncsOnlySignedInAndEveryThreeDays() {
        PlayGames.signIn("player");
        PlayGames.getLeaderboardsClient(null).submitScore(id(R.string.leaderboard_easy), 40);
        PlayGames.signOut();
        // Signed out at launch: no sync runs and no lastSyncLdr time is written.
        start();   // signed out: no sync
        assertFalse(LeaderboardSync.isSignedIn());
        assertFalse(prefs().contains("lastSyncLdr"));

        PlayGames.signIn("player");
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY;
        prefs().edit().putLong("lastSyncLdr", twoDaysAgo).apply();
        // Two days since the last sync is under three, so dkl1 stays 0 and the stored time is
        // unchanged.
        start();
        assertTrue(LeaderboardSync.isSignedIn());
        assertEquals(0, prefs().getInt("dkl1", 0));
        assertEquals(twoDaysAgo, prefs().getLong("lastSyncLdr", 0));

        // Three days and a minute ago is past the limit, so this start syncs, raises dkl1 to 40
        // and stores the current time.
        prefs().edit().putLong("lastSyncLdr", System.currentTimeMillis() - 3 * DAY - 60_000).apply();
        long before = System.currentTimeMillis();
        start();
        assertEquals(40, prefs().getInt("dkl1", 0));
        assertTrue(prefs().getLong("lastSyncLdr", 0) >= before);
    }

    @Test
    public void achievementsAndLeaderboardsButtons() {
        MainActivity a = start();
        a.findViewById(R.id.imageButtonAchievements).performClick();
        // While signed out, both buttons start sign-in instead of their screens.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, startedAction(a));
        a.findViewById(R.id.imageButtonLeaderboards).performClick();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, startedAction(a));

        PlayGames.signIn("player");
        controller.pause().resume();   // the home screen checks the sign-in again
        Idle.drain();
        FragmentManager.enableDebugLogging(true);   // logs each result a fragment receives
        try {
            assertScreen(a, R.id.imageButtonAchievements, PlayGames.ACTION_SHOW_ACHIEVEMENTS, 690);
            assertScreen(a, R.id.imageButtonLeaderboards, PlayGames.ACTION_SHOW_LEADERBOARDS, 676);
        } finally {
            // Turned off in finally so a failed assertion leaves no debug logging on for later
            // tests.
            FragmentManager.enableDebugLogging(false);
        }
    }

    /** The button opens the screen; its result reaches the home fragment with the request code. */
    private static void assertScreen(MainActivity a, int button, String action, int requestCode) {
        a.findViewById(button).performClick();
        Idle.drain();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // Cleared first so only log lines from this result are matched.
        ShadowLog.clear();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The space after the request code stops a longer code that starts with the same digits
        // from matching.
        assertTrue(ShadowLog.getLogsForTag("FragmentManager").stream().anyMatch(l -> l.msg.contains(
                "FirstScreenFragment") && l.msg.contains("onActivityResult(): requestCode: " + requestCode + " ")));
    }

    // ---- end of a round and of a match ----------------------------------------------------------

    /**
     * Ends a round through the game's own endRound, run as the game thread runs it: the prepared
     * player starts at the given match score and took the given cards, the others nothing. The
     * results dialog is closed as the player would, which lets the round end.
     */
    private static void endRound(MainActivity a, GameLoop loop, int player, int rank, int... cards)
            throws Exception {
        // Every player's taken cards, match score, round points and flags are cleared, so only the
        // prepared player scores.
        for (Player p : GameState.instance.players) {
            p.takenCards.clear();
            p.rank = p.points = 0;
            p.hasMostCards = p.hasMostCoins = p.hasBestScore = false;
        }
        Player p = GameState.instance.getPlayer(player);
        p.rank = rank;
        for (int c : cards)
            p.takenCards.add(new Card(c));
        // Match.endRound runs the game's endRound on a thread and returns that thread.
        Thread game = Match.endRound(loop);
        // Each pass idles the main looper so posted work runs, dismisses the results dialog
        // whenever it is showing, and joins for 10 ms, until the game thread ends.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment results = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("resdialog");
            if (results != null)
                results.dismiss();
            game.join(10);
        }
        // A last idle runs whatever the end of the round posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickEndDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Card 16 is the seven of coins: most cards, most coins and the settebello make 3 points.
    @Test
    public void roundsAndWonMatchReachLeaderboardsAndAchievements() throws Exception {
        PlayGames.signIn("player");
        MainActivity a = start();
        GameLoop loop = Match.play(a);
        String level = id(R.string.leaderboard_difficult);   // the default level
        endRound(a, loop, 0, 0, 16);
        // Round one: most cards, most coins and the settebello give 3, submitted as the level's
        // best score.
        assertEquals(Long.valueOf(3), PlayGames.getBestScore(level));
        assertEquals(1, PlayGames.getUnlockRequests(id(R.string.achievement_first_match)));
        assertEquals(1, PlayGames.getSteps(id(R.string.achievement_50_matches)));
        assertNull(PlayGames.getBestScore(id(R.string.leaderboard_victories)));

        endRound(a, loop, 0, 10, 16);   // 13 of 11 points: the match is won
        // Three more points make 3 + 3 = 6 on the level board; the first-match unlock is not
        // requested again, while the 50-matches steps reach 2.
        assertEquals(Long.valueOf(6), PlayGames.getBestScore(level));
        assertEquals(1, PlayGames.getUnlockRequests(id(R.string.achievement_first_match)));
        assertEquals(2, PlayGames.getSteps(id(R.string.achievement_50_matches)));
        // The victories board gets the victory count kept by GameStats.
        assertEquals(Long.valueOf(GameStats.getInstance(a).getVictories()),
                PlayGames.getBestScore(id(R.string.leaderboard_victories)));
        assertEquals(1, PlayGames.getUnlockRequests(id(R.string.achievement_first_victory)));
        assertEquals(1, PlayGames.getSteps(id(R.string.achievement_10_victories)));
        assertEquals(1, PlayGames.getSteps(id(R.string.achievement_100_victories)));
    }

    @Test
    public void gameEndSubmitsOnlyWhenSignedInPositiveAndFirstTimesOnce() throws Exception {
        MainActivity a = start();   // signed out
        PlayGames.signIn("player");   // Play Games has a player, the app has not checked yet
        // The app has not checked the sign-in since launch, so this won match submits nothing.
        endRound(a, Match.play(a), 0, 10, 16);   // a won match
        assertEquals(0, PlayGames.getUnlockRequests(id(R.string.achievement_first_match)));
        assertNull(PlayGames.getBestScore(id(R.string.leaderboard_difficult)));
        assertNull(PlayGames.getBestScore(id(R.string.leaderboard_victories)));

        prefs().edit().putInt("dkl3", 0).apply();   // no points yet on this level
        GameLoop loop = Match.play(a);   // back home, the app has seen the player
        // Player 2 takes the card, so you score no points and no level score is sent, yet the
        // first-match unlock is requested.
        endRound(a, loop, 2, 0, 16);   // the opponent took the card: nothing to submit for you
        assertNull(PlayGames.getBestScore(id(R.string.leaderboard_difficult)));
        assertEquals(1, PlayGames.getUnlockRequests(id(R.string.achievement_first_match)));
        endRound(a, loop, 0, 10, 16);
        // Across two won matches the first-match and first-victory unlocks are each requested
        // once, while the 10-victories steps reach 2.
        endRound(a, Match.play(a), 0, 10, 16);   // a second won match
        assertEquals(1, PlayGames.getUnlockRequests(id(R.string.achievement_first_match)));
        assertEquals(1, PlayGames.getUnlockRequests(id(R.string.achievement_first_victory)));
        assertEquals(2, PlayGames.getSteps(id(R.string.achievement_10_victories)));
    }

    /** Play In-App Review logs each request of the review flow under its own tag. */
    private static boolean reviewRequested() {
        // Matches any log line under the PlayCore tag that mentions requestInAppReview.
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("requestInAppReview"));
    }

    @Test
    public void onlyAWonMatchRequestsAReview() throws Exception {
        MainActivity a = start();
        GameLoop loop = Match.play(a);
        endRound(a, loop, 0, 0, 16);   // a round, the match goes on
        // The opponent reaches 13 and wins the match, so no review is requested.
        endRound(a, loop, 2, 10, 16);   // the opponent wins the match
        assertFalse(reviewRequested());
        clickEndDialogOk();
        endRound(a, Match.play(a), 0, 10, 16);
        assertTrue(reviewRequested());
        // No Play Store here, so the request fails and OK launches no review
        clickEndDialogOk();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
