/*
 * Opens deck selection from the home screen's menu and checks the list it shows, its back arrow
 * and a tap. The selection fragment is found by its "CDSFT" tag in the home activity's fragment
 * manager, and its rows are read through SettingsTest.rowAt, which lays out each position so
 * off-screen rows can be read too. The stored "pref_deck" value is read back from the default
 * preferences after each step.
 */
package com.ixteto.scopa.settings.deckselection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;
import com.ixteto.scopa.settings.SettingsTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Device;
import support.Idle;

/** Deck selection opened from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class DeckSelectionTest {

    @Test
    public void homeMenuDeckSelectionListsTheDecksByNameAndStoresTheTappedOne() {
        // Written before the activity is built so the home screen starts as on a later launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("shouldshowprivacy0", false).commit();
        Device.install();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.drain();
        FragmentManager fm = home.getSupportFragmentManager();

        shadowOf(home).clickMenuItem(R.id.action_deck);
        Idle.drain();
        CardDeckSelectionFragment selection = (CardDeckSelectionFragment) fm.findFragmentByTag("CDSFT");
        MaterialToolbar toolbar = selection.requireView().findViewById(R.id.toolbar_main);
        assertEquals("Card deck", toolbar.getTitle().toString());
        RecyclerView rv = selection.requireView().findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        // Every adapter position is bound in turn so the whole list is read, not just the rows
        // fitting on screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            names.add(((TextView) SettingsTest.rowAt(rv, i).findViewById(R.id.textViewName)).getText().toString());
        // Names sorted alphabetically; decks with the same name carry their face-card values after
        // a newline.
        assertEquals(Arrays.asList("Bergamo", "French\nQ=8, J=9, K=10", "French (J=8, Q=9, K=10)",
                "Milanese\nJ=8, Q=9, K=10", "Neapolitan", "Piacentine", "Romagnole", "Sardinian", "Sicilian",
                "Spanish", "Trevisane"), names);
        // The back arrow returns home without storing a deck.
        assertNotNull(toolbar.getNavigationIcon());
        // The navigation arrow is the toolbar's ImageButton child; clicking it is the same as the
        // user tapping it.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        Idle.drain();
        assertNull(fm.findFragmentByTag("CDSFT"));
        // -1 is the read default, so nothing was stored by going back.
        assertEquals(-1, sp(home).getInt("pref_deck", -1));

        // A tap stores the deck's own index (Bergamo is 3), toasts its name and returns home.
        shadowOf(home).clickMenuItem(R.id.action_deck);
        Idle.drain();
        rv = fm.findFragmentByTag("CDSFT").requireView().findViewById(R.id.recyclerview);
        // Position 0 stores 3: the stored value is the deck's own index, not its list position.
        SettingsTest.rowAt(rv, 0).performClick();
        Idle.drain();
        assertEquals(3, sp(home).getInt("pref_deck", -1));
        assertEquals("Bergamo", ShadowToast.getTextOfLatestToast());
        assertNull(fm.findFragmentByTag("CDSFT"));
        // The home content fragment is shown again once the selection closes.
        assertTrue(fm.findFragmentById(R.id.mainactivitycontent).isVisible());
    }

    private static SharedPreferences sp(MainActivity home) {
        return PreferenceManager.getDefaultSharedPreferences(home);
    }
}
