/*
 * Fires each item of the toolbar's inflated menu on a launched MainActivity through select, which
 * performs the item, drains the looper and returns the next started intent. The tests then check
 * whatever the item produced: a started intent, a stored preference and window insets, a fragment
 * in mainactivitycontent, or the latest dialog with its WebView, buttons and list. find walks a
 * dialog's view tree to reach views the tests have no id for. Started intents are consumed in
 * order, so an unread one would be returned by the next select.
 */
package com.ixteto.scopa.main;

import static com.ixteto.scopa.main.HomeScreenTest.click;
import static com.ixteto.scopa.main.HomeScreenTest.installHandler;
import static com.ixteto.scopa.main.HomeScreenTest.launch;
import static com.ixteto.scopa.main.HomeScreenTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixteto.scopa.R;
import com.ixteto.scopa.settings.ScopaPreferencesActivity;
import com.ixteto.scopa.settings.deckselection.CardDeckSelectionFragment;

import java.util.Arrays;

import game.GameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Idle;

/** The home screen's menu, each item picked from the toolbar's real menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Set at the start of each test by launch(); select and content read it, so they must not run
     * before that.
     */
    private MainActivity activity;

    private Intent select(int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu();
        // performIdentifierAction returns false when no item with this id is handled, so a missing
        // menu entry fails here.
        assertTrue(menu.performIdentifierAction(itemId, 0));
        Idle.drain();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth-first in child order, starting with the root itself, and returns the first
     * view of the type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        // The instanceof check in the loop condition ends the loop at once for a leaf view, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainactivitycontent);
    }

    @Test
    public void settingsFullscreenDeckAndPlay() {
        activity = launch();
        assertEquals(ScopaPreferencesActivity.class.getName(), select(R.id.action_settings).getComponent().getClassName());

        // Fullscreen: stored, bars hidden, check mark set; and back
        View decor = activity.getWindow().getDecorView();
        // The first pass turns fullscreen on and the second turns it off again, leaving the
        // default.
        for (boolean on : new boolean[]{true, false}) {
            select(R.id.action_fullscreen);
            // The default !on keeps a missing key from passing the assertion by chance.
            assertEquals(on, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_bool_fullscreen", !on));
            // Fullscreen means neither status bars nor navigation bars are requested visible, so
            // the mask is zero only when both are hidden.
            assertEquals(on, (decor.getWindowInsetsController().getRequestedVisibleTypes() & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars())) == 0);
            // The menu is rebuilt before the item is read, so the check mark is shown to follow
            // the stored preference.
            activity.invalidateOptionsMenu();
            Idle.drain();
            Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu();
            assertEquals(on, menu.findItem(R.id.action_fullscreen).isChecked());
        }

        // Deck: the deck selection in the activity's content; Back returns home
        select(R.id.action_deck);
        assertTrue(content() instanceof CardDeckSelectionFragment);
        // Back from the deck selection returns to the home fragment instead of finishing the
        // activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Idle.drain();
        assertTrue(content() instanceof FirstScreenFragment);

        select(R.id.action_play);
        assertTrue(content() instanceof GameFragment);
    }

    @Test
    public void rulesShufflingPrivacyAndDownloadDialogs() throws Exception {
        activity = launch();
        select(R.id.action_rules);
        // The rules dialog's WebView is reached by searching the window's decor view, since the
        // test has no id for it.
        assertEquals("file:///android_asset/rules.html", shadowOf(find(latestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        Intent wikipedia = click(activity, latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(Intent.ACTION_VIEW, wikipedia.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Scopa", wikipedia.getDataString());

        select(R.id.action_shuffling);
        assertEquals("file:///android_asset/shuffling.html", shadowOf(find(latestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // Privacy: the one policy of GameConfig.privacyPolicyIndices, opened from its button
        select(R.id.action_privacy);
        assertEquals("Google LLC", latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("https://policies.google.com/privacy",
                click(activity, latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL)).getDataString());

        // Download: the QR code and the app's link, which Share sends
        select(R.id.action_download);
        AlertDialog download = latestDialog();
        assertEquals("Scopa", text(download.findViewById(androidx.appcompat.R.id.alertTitle)));
        String url = activity.getString(R.string.app_url);
        assertEquals(url, text(find(download.findViewById(androidx.appcompat.R.id.custom), android.widget.TextView.class)));
        // Share from the download dialog sends the app URL string itself as EXTRA_TEXT inside the
        // chooser.
        installHandler(Intent.ACTION_CHOOSER, null);
        Intent share = click(activity, download.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(url, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackByMailOrShareOrToast() throws Exception {
        activity = launch();
        // No mail app: the share sheet, addressed to the feedback mail
        Intent sent = select(R.id.action_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Scopa for Android feedback", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"feedback@mail.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Nothing at all can start: the toast
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activities checked and no handlers, nothing resolves, so select returns null and
        // the toast is the only result.
        assertNull(select(R.id.action_feedback));
        assertEquals("No email app is installed", ShadowToast.getTextOfLatestToast());

        // A mail app: the mail itself
        installHandler(Intent.ACTION_SENDTO, "mailto");
        installHandler(Intent.ACTION_CHOOSER, null);
        sent = select(R.id.action_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The data is a bare "mailto:" with no recipient in it.
        assertEquals("mailto:", sent.getDataString());
    }

    @Test
    public void moreAppsOpensTheStoreAndSuggestsByMail() throws Exception {
        activity = launch();
        select(R.id.action_moreapps);
        ListView list = latestDialog().getListView();
        // Copying the adapter's items pins the list's exact order.
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = list.getAdapter().getItem(i).toString();
        assertArrayEquals(new String[]{"Checkers", "FreeCell", "Spider Solitaire", "Briscola", "Scopa 15", "Sudoku"}, titles);

        installHandler(Intent.ACTION_SENDTO, "mailto");
        // getView builds row 3 directly, so its mail button can be clicked without laying out the
        // ListView. By the order just checked, row 3 is Briscola.
        View row = list.getAdapter().getView(3, null, list);
        Intent mail = click(activity, row.findViewById(R.id.applist_mail)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Briscola", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Row 0 is Checkers, so its store link carries that app's id.
        shadowOf(list).performItemClick(0);
        Idle.drain();
        assertEquals("market://details?id=com.ixteto.checkers", shadowOf(activity).getNextStartedActivity().getDataString());
        // Event names are cut short after "com.ixtet", so the package prefix is all they keep;
        // their order shows the mail suggestion came first.
        assertEquals(Arrays.asList("suggest_by_mail_com.ixtet", "open_store_applist_com.ixtet"),
                FirebaseAnalytics.getLoggedEventNames());
    }
}
