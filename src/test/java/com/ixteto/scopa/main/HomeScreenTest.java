/*
 * Launches MainActivity with the privacy prompt already marked seen, then checks the home screen.
 * The checks cover the settings summary line, the buttons and the intents they start, the app card
 * and its dialog, Back, and the window's flags and orientation. The static helpers launch,
 * installHandler, click and text are shared with MainMenuTest and PrivacyPolicyDialogTest, so
 * changing them changes those tests too. PlayGames state is static and is reset before and after
 * the sign-in test.
 */
package com.ixteto.scopa.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixteto.scopa.R;
import com.ixteto.scopa.settings.ScopaPreferencesActivity;

import java.util.Arrays;

import game.GameFragment;
import com.google.android.gms.games.PlayGames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import support.Device;
import support.Idle;

/** The home screen's buttons, summary and app card, Back and the window. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Starts MainActivity as on a later launch (the privacy dialog was seen). */
    public static MainActivity launch() {
        // The device is installed and logged events are cleared before the activity is built, so
        // each test counts only its own analytics events.
        Device.install();
        FirebaseAnalytics.clearLoggedEvents();
        // commit writes synchronously, so the flag is stored before MainActivity reads it during
        // setup. Otherwise the first-launch privacy dialog would become the latest dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("shouldshowprivacy0", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.drain();
        return activity;
    }

    /** Installs an app on the device that answers intents of this action (and URI scheme). */
    public static void installHandler(String action, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The class name joins action and scheme, so each pair gets its own component, and a
        // repeat install is skipped by addActivityIfNotPresent. A null scheme makes the name end
        // in "null".
        ComponentName app = new ComponentName("org.example", "org.example." + action + scheme);
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents carry CATEGORY_DEFAULT and only match filters that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    static Intent click(MainActivity activity, View view) {
        view.performClick();
        Idle.drain();
        // Returns the next started intent and takes it off Robolectric's queue, or null if the
        // click started nothing. Draining first lets queued click work run.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The Play Games stand-in's player is static: none is left for the next test class. */
    @After
    public void signOut() {
        PlayGames.reset();
    }

    @Test
    public void homeButtonsSummaryAndAppCard() {
        // Resetting before signing in makes the signed-in state come from this test alone.
        PlayGames.reset();
        PlayGames.signIn("player");
        MainActivity activity = launch();

        // With default preferences the summary joins players, level, speed and winning score with
        // " - ".
        assertEquals("2 players - Difficult - Fast - Victory at 11", text(activity.findViewById(R.id.textViewGamePreferences)));

        // Signed in: no sign-in button, and the Play Games screens open
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(PlayGames.ACTION_SHOW_ACHIEVEMENTS,
                click(activity, activity.findViewById(R.id.imageButtonAchievements)).getAction());
        assertEquals(PlayGames.ACTION_SHOW_LEADERBOARDS,
                click(activity, activity.findViewById(R.id.imageButtonLeaderboards)).getAction());
        // The sign-in button is GONE, but performClick still runs its listener, so its sign-in
        // intent can be checked while signed in.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, click(activity, activity.findViewById(R.id.sign_in_button)).getAction());
        assertEquals(ScopaPreferencesActivity.class.getName(),
                click(activity, activity.findViewById(R.id.buttonSettings)).getComponent().getClassName());

        // The app card shows one of the apps FirstScreenFragment names, from the catalogue
        View card = ((ViewGroup) activity.findViewById(R.id.frameLayoutBannerAd)).getChildAt(0);
        assertTrue(Arrays.asList("Briscola", "FreeCell", "Checkers", "Scopa 15", "Sudoku", "Spider Solitaire")
                .contains(text(card.findViewById(R.id.title))));

        // Play: the game takes the home screen's place
        click(activity, activity.findViewById(R.id.buttonPlay));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainactivitycontent) instanceof GameFragment);
    }

    @Test
    public void summaryNamesTheOptionalRules() {
        // These stored values change every part of the summary from its default. The expected line
        // fixes the order in which parts are appended: players, level, speed, the optional rules,
        // the winning score, then the primiera rule last.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("kl1", 1).putInt("kl3", 1).putInt("pref_level_i", 0).putInt("pref_speed_i", 2)
                .putBoolean("rebello", true).putBoolean("assobello", true).putBoolean("napola", true)
                .putBoolean("pref_bool_primewith7s", true).putInt("pref_point_win_i", 21).commit();
        MainActivity activity = launch();
        assertEquals("4 players (2 against 2) - Easy - Fastest - Re bello - Asso bello - Napola - Victory at 21"
                + " - Primiera with sevens only", text(activity.findViewById(R.id.textViewGamePreferences)));
    }

    @Test
    public void appCardDialogGetsAndSharesTheApp() throws Exception {
        MainActivity activity = launch();
        View card = ((ViewGroup) activity.findViewById(R.id.frameLayoutBannerAd)).getChildAt(0);
        String title = text(card.findViewById(R.id.title));

        card.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)));
        assertEquals(activity.getString(R.string.app_dialog_message), text(dialog.findViewById(android.R.id.message)));
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Share: the app's share message
        installHandler(Intent.ACTION_CHOOSER, null);
        Intent share = click(activity, dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play " + title + " on Android: "));

        // Get: the market link, logged as a banner click
        card.performClick();
        // A fresh dialog is opened for each button, so the positive button is read from the latest
        // dialog.
        Intent market = click(activity, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(market.getDataString().startsWith("market://details?id=com.ixteto."));
        // Only the market click is logged; the share before it added no event.
        assertEquals(Arrays.asList("open_store_banner_com.ixtet"), FirebaseAnalytics.getLoggedEventNames());

        // Get where only a browser is installed: the web link
        shadowOf(activity.getApplication()).checkActivities(true);
        installHandler(Intent.ACTION_VIEW, "http");
        card.performClick();
        Intent web = click(activity, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("http://play.google.com/store/apps/details?id=" + market.getData().getQueryParameter("id"),
                web.getDataString());
        // The web fallback is logged too, giving two events in all.
        assertEquals(2, FirebaseAnalytics.getLoggedEventNames().size());
    }

    @Test
    public void backLeavesTheAppAndTheScreenStaysOn() {
        MainActivity activity = launch();
        // The flag is tested by masking the window flags, since other flags may be set alongside
        // it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // values/ has portrait_only false (no qualified variant): the orientation is left free
        assertEquals(activity.getResources().getBoolean(R.bool.portrait_only)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                activity.getRequestedOrientation());
        // Back on the home screen finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
