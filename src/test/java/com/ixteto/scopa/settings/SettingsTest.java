/*
 * Drives the settings screen end to end under Robolectric, starting from the home activity's
 * settings button as a user would. Each test seeds the default SharedPreferences, builds
 * MainActivity, captures the intent its button fires and builds ScopaPreferencesActivity from that
 * intent, then works rows through their real dialogs. The controllers are kept in fields so tests
 * can pause, resume or recreate the activities, and every tap must be followed by idling the main
 * looper before asserting, or dialogs and change listeners will not have run yet. Checks look at
 * three places a setting lands: the stored keys (often a string plus an int copy), the rows'
 * summaries or titles, and the GameState singleton.
 */
package com.ixteto.scopa.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;
import com.ixteto.scopa.settings.deckselection.CardDeckSelectionActivity;

import app.cardgame.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Device;
import support.Idle;

/** The settings screen, opened from the home screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so openSettings can pause home before settings starts, and the first test can resume it
     * later to see the home summary rebuilt from the new settings.
     */
    private ActivityController<MainActivity> home;
    /**
     * Needed beyond the activity itself for recreate, pause and resume; after recreate the
     * settings field must be reassigned from this controller.
     */
    private ActivityController<ScopaPreferencesActivity> settingsCtl;
    private ScopaPreferencesActivity settings;

    /**
     * The application's default preferences are the same store the activities read, so values
     * written here before openSettings are what the screens start from.
     */
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the app (not for the first time) and opens the settings from the home screen's button. */
    private PreferenceFragmentCompat openSettings() {
        // commit writes synchronously, so the value is in place before MainActivity is created and
        // reads it.
        sp().edit().putBoolean("shouldshowprivacy0", false).commit();
        Device.install();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Idle.drain();
        home.get().findViewById(R.id.buttonSettings).performClick();
        // Robolectric records a started activity without launching it, so the recorded intent is
        // used to build the settings activity by hand with whatever extras the button put in.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ScopaPreferencesActivity.class.getName(), intent.getComponent().getClassName());
        // Mirrors the home screen being covered, so a later home.resume goes through the same
        // callback as returning from settings.
        home.pause();
        settingsCtl = Robolectric.buildActivity(ScopaPreferencesActivity.class, intent).setup();
        settings = settingsCtl.get();
        // Fragment transactions are posted, so without idling the lookup by the "mainscr" tag
        // could still return null.
        idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("mainscr");
    }

    /**
     * The main looper is paused under Robolectric; this runs every task due now, which is how
     * posted dialog shows and preference listeners get to run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a dialog requested by the last click is shown and recorded; if the click
     * opened none, the latest dialog is an earlier one and the cast assumes an AppCompat
     * AlertDialog.
     */
    private static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row and the item'th entry of the list dialog it opens. */
    private static void pick(PreferenceFragmentCompat f, String key, int item) {
        f.findPreference(key).performClick();
        // The position is passed as the id too; the list dialog's listener stores the choice and
        // closes.
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * Depth-first search for the first EditText under v; returns null when there is none, which
     * makes type fail with a NullPointerException.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    /** Taps the row, types text into the dialog it opens and confirms. */
    private static void type(PreferenceFragmentCompat f, String key, String text) {
        f.findPreference(key).performClick();
        AlertDialog d = dialog();
        // The dialog's input is found by walking the window's views, so the helper does not depend
        // on the EditText's id.
        editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Scrolls the list to the row at pos, lays it out and returns it. */
    public static View rowAt(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View rowOf(PreferenceFragmentCompat f, Preference p) {
        RecyclerView rv = f.getListView();
        // The preference adapter implements PreferencePositionCallback, which maps a Preference to
        // its row position in the list.
        return rowAt(rv, ((PreferenceGroup.PreferencePositionCallback) rv.getAdapter()).getPreferenceAdapterPosition(p));
    }

    private static int iconOf(View row) {
        // The shadow records the resource id the drawable was loaded from, so icons can be
        // compared against R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.preferences_img_imgview)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String summary(PreferenceFragmentCompat f, String key) {
        // String.valueOf turns a null summary into the text "null" instead of throwing.
        return String.valueOf(f.findPreference(key).getSummary());
    }

    @Test
    public void everyPreferenceStandsInTheXmlAndChangesTheGame() {
        // Seeds every list index and one player name so each row's starting summary can be checked
        // against known text; pref_bool_b is stored false because the screen reads it with a
        // default of true.
        sp().edit().putInt("pref_level_i", 0).putInt("pref_speed_i", 2)
                .putInt("kl1", 2).putInt("kl2", 0).putInt("kl3", 2).putInt("pref_point_win_i", 21)
                .putString("kp1", "Anna").putInt("pref_deck", 3).putInt("pref_tablebg", 4)
                .putBoolean("assobello", true).putBoolean("pref_bool_b", false).commit();
        PreferenceFragmentCompat f = openSettings();
        // Each key the code reads, with the summary (or title) the stored values give it.
        String[][] rows = {{"pref_num_players", "3 players"}, {"pref_level_s", "Easy"}, {"pref_speed_s", "Fastest"},
                {"pref_first_player_s", "You start"}, {"pref_point_win_s", "Victory at 21"}, {"pref_deck", "Bergamo"},
                {"pref_tablebg", "Cloth"}, {"prefnames", "You, Anna, North, East"}, {"kp1", "Anna"},
                {"pref_cardback", null}, {"rebello", null}, {"assobello", null}, {"napola", null},
                {"pref_bool_primewith7s", null}, {"key_bool_lastmovescopa", null}, {"key_bool_largercards", null},
                {"pref_bool_b", null}, {"pref_bool_fullscreen", null}};
        // Switch rows must show the stored state (absent keys read false, except pref_bool_b which
        // reads true); name rows starting with "kp" carry the name in their title, other rows in
        // their summary; rows with a null expectation are only checked to exist.
        for (String[] row : rows) {
            Preference p = f.findPreference(row[0]);
            assertNotNull(row[0], p);
            if (p instanceof TwoStatePreference)
                assertEquals(row[0], sp().getBoolean(row[0], row[0].equals("pref_bool_b")), ((TwoStatePreference) p).isChecked());
            else if (row[1] != null)
                assertEquals(row[0], row[1], String.valueOf(row[0].startsWith("kp") ? p.getTitle() : p.getSummary()));
        }

        // List rows: the choice reaches GameState and its int copy.
        pick(f, "pref_num_players", 2);
        // Each pick changes GameState right away, without leaving the screen.
        pick(f, "pref_level_s", 1);
        pick(f, "pref_speed_s", 0);
        pick(f, "pref_first_player_s", 1);
        GameState gs = GameState.instance;
        // Entry 2 of the players list gives four active players and stores 2 under kl2; level
        // entry 1 lands as level 1 in both GameState and pref_level_i.
        assertEquals(4, gs.countActivePlayers());
        assertEquals(2, sp().getInt("kl2", 0));
        assertEquals(1, gs.getLevel());
        assertEquals(1, sp().getInt("pref_level_i", -1));
        assertEquals(0, gs.speed);
        assertEquals(0, sp().getInt("pref_speed_i", -1));
        assertEquals(1, gs.firstPlayer);
        assertEquals(1, sp().getInt("pref_first_player", -1));
        // The four summaries are rewritten in place from the entry text of each choice.
        assertEquals("4 players (2 against 2)|Medium|Slow|Random first player", summary(f, "pref_num_players") + "|"
                + summary(f, "pref_level_s") + "|" + summary(f, "pref_speed_s") + "|" + summary(f, "pref_first_player_s"));

        // Points to win: a number dialog stores the text and its int copy.
        type(f, "pref_point_win_s", "16");
        // The dialog's text is kept as typed and its parsed int is stored alongside, which is what
        // GameState and the summary use.
        assertEquals("16", sp().getString("pref_point_win_s", null));
        assertEquals(16, sp().getInt("pref_point_win_i", -1));
        assertEquals(16, gs.pointsToWin);
        assertEquals("Victory at 16", summary(f, "pref_point_win_s"));

        // Switches flip what they store; the rule ones reach GameState at once.
        for (String key : new String[]{"rebello", "assobello", "napola", "pref_bool_primewith7s", "key_bool_lastmovescopa",
                "key_bool_largercards", "pref_bool_b", "pref_bool_fullscreen"}) {
            // The same default as the screen's own reads, so a missing key is counted as its real
            // starting state.
            boolean was = sp().getBoolean(key, key.equals("pref_bool_b"));
            f.findPreference(key).performClick();
            assertEquals(key, !was, sp().getBoolean(key, was));
        }
        // rebello, napola and primewith7s started absent and flip to true, while assobello was
        // seeded true and flips to false.
        assertTrue(gs.hasRebello && !gs.hasAssobello && gs.hasNapola && gs.primeWith7s);

        // Names: the row's title and the names summary follow, and loadSettings reads them.
        type(f, "kp2", "Bea");
        assertEquals("Bea", String.valueOf(f.findPreference("kp2").getTitle()));
        assertEquals("You, Anna, Bea, East", summary(f, "prefnames"));

        // Image lists: one image per entry, the chosen index is stored.
        f.findPreference("pref_tablebg").performClick();
        ListView list = dialog().getListView();
        // Six backgrounds, so valid stored indices are 0 to 5.
        assertEquals(6, list.getAdapter().getCount());
        TextView entry = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals("Red", entry.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, where each entry shows its image.
        assertNotNull(entry.getCompoundDrawables()[0]);
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, sp().getInt("pref_tablebg", -1));
        assertEquals("Red", summary(f, "pref_tablebg"));
        pick(f, "pref_cardback", 3);
        assertEquals(3, sp().getInt("pref_cardback", -1));

        // Back home, the summary shows the new settings.
        settings.finish();
        home.resume();
        Idle.drain();
        TextView text = home.get().findViewById(R.id.textViewGamePreferences);
        assertEquals("4 players (2 against 2) - Medium - Slow - " + home.get().getString(R.string.rebello)
                + " - Napola - Victory at 16 - " + home.get().getString(R.string.pref_only7), text.getText().toString());
        // Reloading from preferences shows kp2 feeds player 2's name.
        gs.loadSettings(home.get());
        assertEquals("Bea", gs.getPlayer(2).name);
    }

    @Test
    public void nestedScreensStackAndTheHomeArrowCloses() {
        PreferenceFragmentCompat f = openSettings();
        // Clicking the row goes through the list adapter, as a tap would, rather than
        // Preference.performClick.
        rowOf(f, f.findPreference("variantsscr")).performClick();
        idle();
        FragmentManager fm = settings.getSupportFragmentManager();
        // The nested screen is added under its own key as fragment tag and pushed on the back
        // stack, which is why exactly one entry is expected.
        PreferenceFragmentCompat nested = (PreferenceFragmentCompat) fm.findFragmentByTag("variantsscr");
        assertTrue(nested instanceof SettingsFragment);
        assertEquals("variantsscr", nested.getPreferenceScreen().getKey());
        assertNotNull(nested.findPreference("napola"));
        // Only the nested screen's own subtree is in this fragment.
        assertNull(nested.findPreference("pref_deck"));
        assertEquals(1, fm.getBackStackEntryCount());
        // a configuration change restores both screens, and no second root goes over the nested one
        settings = settingsCtl.recreate().get();
        idle();
        fm = settings.getSupportFragmentManager();
        assertEquals(2, fm.getFragments().size());
        assertEquals("variantsscr", fm.getFragments().get(1).getTag());
        // Back pops the nested screen and leaves the activity running; the up arrow then finishes
        // it.
        settings.onBackPressed();
        idle();
        assertNull(fm.findFragmentByTag("variantsscr"));
        assertFalse(settings.isFinishing());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deckRowOpensTheSelectionAndFollowsThePickedDeck() {
        // Deck index 1 shows the bmspagnole icon on the row.
        sp().edit().putInt("pref_deck", 1).commit();
        PreferenceFragmentCompat f = openSettings();
        Preference deck = f.findPreference("pref_deck");
        assertEquals(R.drawable.bmspagnole, iconOf(rowOf(f, deck)));
        // Sorted by name, French is the 2nd deck and Milanese (Lombard) the 4th; both give advice.
        Object[][] picks = {{1, "French", 2, R.drawable.bmfrancesi, R.string.deckfrench_advice},
                {3, "Milanese", 4, R.drawable.bmlombarde, R.string.deckmilan_advice}};
        for (Object[] pick : picks) {
            rowOf(f, deck).performClick();
            ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(CardDeckSelectionActivity.class.getName(), started.intent.getComponent().getClassName());
            // Pausing settings lets the later resume run its result and refresh path as on a
            // device.
            settingsCtl.pause();
            CardDeckSelectionActivity selection = Robolectric.buildActivity(CardDeckSelectionActivity.class, started.intent).setup().get();
            // When opened from settings, the selection screen keeps its own toolbar hidden.
            assertEquals(View.GONE, selection.findViewById(R.id.toolbar_main).getVisibility());
            // One tap stores the deck, toasts its name, sets RESULT_OK and finishes, with no
            // confirmation step.
            rowAt(selection.findViewById(R.id.recyclerview), (Integer) pick[0]).performClick();
            assertEquals(pick[2], sp().getInt("pref_deck", -1));
            assertEquals(pick[1], ShadowToast.getTextOfLatestToast());
            assertTrue(selection.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
            // Robolectric does not deliver results on its own, so the result is handed back with
            // the original intent and no data.
            shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
            settingsCtl.resume();
            // The advice dialog appears once the result is received and settings resumes; it is
            // dismissed so the next pick starts clean.
            AlertDialog advice = dialog();
            assertEquals(settings.getString((Integer) pick[4]), text(advice.getWindow().getDecorView(), android.R.id.message));
            advice.dismiss();
            assertEquals(pick[1], summary(f, "pref_deck"));
            // Both the summary and the icon follow the new deck.
            assertEquals(pick[3], iconOf(rowOf(f, deck)));
        }
    }

    @Test
    public void versionRowAndMessageDialog() {
        PreferenceFragmentCompat f = openSettings();
        PreferenceScreen root = f.getPreferenceScreen();
        // The version row is the last child of the root screen.
        Preference version = root.getPreference(root.getPreferenceCount() - 1);
        assertTrue(version instanceof VersionPreference);
        View row = rowOf(f, version);
        assertEquals("Scopa", text(row, android.R.id.title));
        assertEquals("Version 8.2", text(row, android.R.id.summary));
        // The row is not clickable, so the click does nothing and no dialog has been shown at all
        // in this test.
        assertFalse(row.isClickable());
        row.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        rowOf(f, f.findPreference("variantsscr")).performClick();
        idle();
        PreferenceFragmentCompat variants = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("variantsscr");
        PreferenceScreen group = variants.getPreferenceScreen();
        // The last row of the variants screen is a MessagePreference, whose dialog shows its title
        // and message strings.
        Preference message = group.getPreference(group.getPreferenceCount() - 1);
        assertTrue(message instanceof MessagePreference);
        rowOf(variants, message).performClick();
        View d = dialog().getWindow().getDecorView();
        // AppCompat's alert layout puts the title in alertTitle rather than android.R.id.title.
        assertEquals(settings.getString(R.string.pref_scoring), text(d, androidx.appcompat.R.id.alertTitle));
        assertEquals(settings.getString(R.string.pref_scoring_summary), text(d, android.R.id.message));
    }

    @Test
    public void summaryLookupsOutsideTheirArraysLeaveTheOthersSet() {
        // Speed, first player and table background point outside their arrays; level and deck don't.
        sp().edit().putInt("pref_speed_i", 7).putInt("pref_level_i", 0)
                .putInt("pref_first_player", 5).putInt("pref_deck", 5).putInt("pref_tablebg", 6).commit();
        PreferenceFragmentCompat f = openSettings();
        assertNull(f.findPreference("pref_speed_s").getSummary());
        assertNull(f.findPreference("pref_first_player_s").getSummary());
        assertNull(f.findPreference("pref_tablebg").getSummary());
        // A failed lookup leaves only that row without summary; the rows set after it still get
        // theirs.
        assertEquals("Easy|Piacentine|2 players|Victory at 11|You, West, North, East", summary(f, "pref_level_s") + "|"
                + summary(f, "pref_deck") + "|" + summary(f, "pref_num_players") + "|" + summary(f, "pref_point_win_s")
                + "|" + summary(f, "prefnames"));
        // A deck index outside the icons shows the first deck's icon.
        sp().edit().putInt("pref_deck", 42).commit();
        // Rebinding the rows rebuilds the deck icon from the stored index, which now falls back to
        // the first deck's icon.
        f.getListView().getAdapter().notifyDataSetChanged();
        assertEquals(R.drawable.bmnapoletane, iconOf(rowOf(f, f.findPreference("pref_deck"))));
        // The summary still names the earlier deck, because only the row binding ran again.
        assertEquals("Piacentine", summary(f, "pref_deck"));
    }

    @Test
    public void pointsToWinKeepTheirNumberUnlessANumberIsConfirmed() {
        sp().edit().putInt("pref_point_win_i", 21).commit();
        PreferenceFragmentCompat f = openSettings();
        // Text that is not a number is stored as typed, but the int copy, GameState and summary
        // keep 21.
        type(f, "pref_point_win_s", "abc");
        assertEquals("abc", sp().getString("pref_point_win_s", null));
        assertEquals(21, sp().getInt("pref_point_win_i", -1));
        assertEquals(21, GameState.instance.pointsToWin);
        assertEquals("Victory at 21", summary(f, "pref_point_win_s"));
        // Cancel stores nothing; the dialog opens on the stored text.
        f.findPreference("pref_point_win_s").performClick();
        AlertDialog d = dialog();
        EditText et = editText(d.getWindow().getDecorView());
        // The dialog shows the stored string, even when it does not parse as a number.
        assertEquals("abc", et.getText().toString());
        et.setText("30");
        // The negative button drops what was typed, so neither key changes.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("abc", sp().getString("pref_point_win_s", null));
        assertEquals(21, sp().getInt("pref_point_win_i", -1));
    }

    @Test
    public void loadSettingsReadsTheKeysSaveSettingsWrites() {
        Context context = RuntimeEnvironment.getApplication();
        GameState gs = GameState.instance;
        gs.getPlayer(0).name = "Ada";
        gs.getPlayer(3).name = "Dan";
        // Preset 3 is read back as three active players.
        gs.setPlayerPreset(3);
        gs.setLevel(0);
        gs.speed = 2;
        gs.firstPlayer = 1;
        gs.pointsToWin = 31;
        gs.saveSettings(context);
        gs.getPlayer(0).name = gs.getPlayer(3).name = "";
        gs.setPlayerPreset(2);
        gs.setLevel(1);
        gs.speed = gs.firstPlayer = gs.pointsToWin = 0;
        gs.loadSettings(context);
        assertEquals("Ada|Dan|3|0|2|1|31", gs.getPlayer(0).name + "|" + gs.getPlayer(3).name + "|" + gs.countActivePlayers()
                + "|" + gs.getLevel() + "|" + gs.speed + "|" + gs.firstPlayer + "|" + gs.pointsToWin);
        // The keys are the ones the settings screen writes and reads.
        assertEquals("0|2|1|31", sp().getInt("pref_level_i", -1) + "|" + sp().getInt("pref_speed_i", -1) + "|"
                + sp().getInt("pref_first_player", -1) + "|" + sp().getInt("pref_point_win_i", -1));
    }
}
