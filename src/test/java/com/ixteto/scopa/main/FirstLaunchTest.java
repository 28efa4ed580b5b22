/*
 * Simulates a first run in the shared sandbox: it re-arms FirstScreenFragment's static
 * firstRunPending flag, installs the test device, builds MainActivity and drains the main looper.
 * It then checks what the first launch left behind: the default preferences, the home fragment
 * with its blink animation, the install event and a single privacy dialog. The deck selection
 * appears only after that dialog is dismissed. A second activity built over the same preferences
 * must add no dialog, which ties the prompt to the stored shouldshowprivacy0 flag.
 */
package com.ixteto.scopa.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixteto.scopa.R;
import com.ixteto.scopa.settings.deckselection.CardDeckSelectionFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Device;
import support.Idle;

/** The first launch and the one after it. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchWritesDefaultsShowsPrivacyOnceThenDeckSelection() throws Exception {
        // A first launch is a fresh process: Robolectric's sandbox keeps statics between tests
        Field blinkPending = FirstScreenFragment.class.getDeclaredField("firstRunPending");
        // The field is private and static, so it needs setAccessible, and set takes null as its
        // instance.
        blinkPending.setAccessible(true);
        blinkPending.set(null, true);
        Device.install();
        FirebaseAnalytics.clearLoggedEvents();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining runs the work posted during setup, so the preferences, the dialog and the
        // analytics events exist before the assertions read them.
        Idle.drain();

        // Defaults of xml/preferences, and the first launch's own values
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("2", p.getString("pref_level_s", null));
        assertTrue(p.getBoolean("pref_bool_b", false));
        assertEquals("11", p.getString("pref_point_win_s", null));
        // The flag reads false after launch, so the first launch marked the dialog as seen; this
        // is what lets the second launch below skip it.
        assertFalse(p.getBoolean("shouldshowprivacy0", true));

        // The home screen, its blinking settings button and the install event
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.mainactivitycontent);
        assertTrue(home instanceof FirstScreenFragment);
        assertTrue(shadowOf((View) activity.findViewById(R.id.buttonSettings)).getAnimations().get(0) instanceof AlphaAnimation);
        // Only the major version is kept: splitting "13.1" on the dot leaves "13".
        assertTrue(FirebaseAnalytics.getLoggedEventNames()
                .contains("install_on_" + Build.VERSION.RELEASE.split("\\.")[0]));

        // One privacy dialog naming the one ad partner of GameConfig.privacyPolicyIndices
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        String message = ((TextView) privacy.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Google Play Store") && message.contains("Google LLC"));

        // Dismissing it shows the deck selection in the activity's content
        privacy.dismiss();
        Idle.drain();
        // CDSFT is the tag the deck fragment is found by. It must sit in mainactivitycontent and
        // be visible once the dialog is gone.
        Fragment deck = activity.getSupportFragmentManager().findFragmentByTag("CDSFT");
        assertTrue(deck instanceof CardDeckSelectionFragment);
        assertEquals(R.id.mainactivitycontent, deck.getId());
        assertTrue(deck.isVisible());

        // A second launch with the same preferences shows no privacy dialog
        Robolectric.buildActivity(MainActivity.class).setup();
        Idle.drain();
        // ShadowDialog keeps earlier dialogs in its list, so a second privacy dialog would have
        // raised the count to 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
