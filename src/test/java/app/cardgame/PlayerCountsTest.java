/*
 * Checks Player.updateCounts by growing one player's taken cards step by step and recounting after
 * each change: the primiera score, card and coin counts, the coin flags and the coin run. The same
 * Player is reused throughout, so each check rests on every card added or removed before it, and
 * the only-7s option stays on from its step to the end.
 */
package app.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.model.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Player.updateCounts, which reads the only-7s option from the preferences. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCountsTest {

    private static Card card(int rank, int suit) {
        // Maps rank 1..10 and suit 0..3 to ids 0..39: card(7, 0) is 6 and card(7, 1) is 16.
        return new Card(suit * 10 + rank - 1);
    }

    @Test
    public void updateCountsScoresPrimieraOnlySevensAndTheNapolaRun() {
        Context context = RuntimeEnvironment.getApplication();
        Player p = new Player();
        // best primiera card per suit: 7 (21) + 6 (18) + ace (16) + 5 (15)
        p.takenCards.add(card(7, 0));
        p.takenCards.add(card(6, 1));
        p.takenCards.add(card(1, 2));
        p.takenCards.add(card(5, 3));
        p.updateCounts(context);
        assertEquals(70, p.score);
        assertEquals(4, p.takenCount);
        assertEquals(1, p.coinCount);
        assertFalse(p.hasSeven);
        assertEquals(0, p.run);

        // coins 1, 2, 3 and 5: a run of three; the settebello lifts the coins' best to 21
        for (int rank : new int[]{1, 2, 3, 5, 7, 10})
            p.takenCards.add(card(rank, 1));
        p.updateCounts(context);
        assertEquals(73, p.score);
        // Seven coins, not eight: the six of coins from before is counted once, so each call
        // recounts from takenCards instead of adding on.
        assertEquals(7, p.coinCount);
        assertEquals(3, p.run);
        assertTrue(p.hasSeven && p.hasOne && p.hasTen);

        // a suit with no card: no primiera
        p.takenCards.remove(3);
        // remove(3) drops the fourth card added by index, the five of swords, which was the only
        // sword taken.
        p.updateCounts(context);
        assertEquals(0, p.score);
        // a three counts 13: 21 + 21 + 16 + 13
        p.takenCards.add(card(3, 3));
        p.updateCounts(context);
        assertEquals(71, p.score);

        // only-7s: each seven counts 7, whatever the suits
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_bool_primewith7s", true).commit();
        // commit writes at once, so this call already reads the option: the seven of cups and the
        // seven of coins give 7 + 7.
        p.updateCounts(context);
        assertEquals(14, p.score);

        // coins 1 and 2 alone are no run
        p.takenCards.clear();
        p.takenCards.add(card(1, 1));
        p.takenCards.add(card(2, 1));
        p.updateCounts(context);
        assertEquals(0, p.run);
        assertEquals(0, p.score);
    }
}
