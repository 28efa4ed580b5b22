/*
 * Exercises the game rules on the shared GameState.instance: capture search and combo values, the
 * end-of-round test, card scoring with the rebello, assobello and napola options, the computer
 * player's choice at each level, and the deck's shuffle and reordering. Every test changes the
 * same singleton and its players, so the @Before step restores level 2, turns the options off and
 * empties the table and hands before each one. Private members are reached through reflection
 * where a rule has no public entry point.
 */
package app.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.model.Card;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** The rules the game's turns rest on, run on GameState, Player and Deck directly (no device). */
public class RulesTest {

    /**
     * One shared instance: changes made here are seen by any other code that reads
     * GameState.instance in the same run.
     */
    private final GameState s = GameState.instance;

    /** Card id: rank 1..10, suit 0 cups, 1 coins, 2 clubs, 3 swords. */
    private static Card card(int rank, int suit) {
        // Id = suit * 10 + rank - 1, so card(5, 2) is 24 and card(7, 1) is 16.
        return new Card(suit * 10 + rank - 1);
    }

    private void table(Card... cards) {
        s.tableCards.clear();
        s.tableCards.addAll(List.of(cards));
    }

    /**
     * Compares combos by their set of ranks, so the order in which findCaptures lists combos or
     * their cards does not matter.
     */
    private static Set<Integer> ranks(Combo c) {
        Set<Integer> r = new HashSet<>();
        for (Card k : c.cards) r.add(k.rank);
        return r;
    }

    @Before
    public void reset() {
        s.setLevel(2);
        s.hasNapola = s.hasRebello = s.hasAssobello = false;
        s.currentPlayer = 0;
        for (Player p : s.players) p.reset();
        s.tableCards.clear();
    }

    @Test
    public void findCapturesListsEachSumOnceAndForcesSameRank() {
        table(card(1, 0), card(2, 0), card(3, 0), card(4, 0));
        LinkedList<Combo> combos = s.findCaptures(card(5, 2));
        // Playing the five of clubs onto 1, 2, 3, 4 gives only the sums 1+4 and 2+3, and each is
        // listed once.
        assertEquals(2, combos.size());
        assertEquals(Set.of(Set.of(1, 4), Set.of(2, 3)), Set.of(ranks(combos.get(0)), ranks(combos.get(1))));
        // each combo is valued with the played card: three plain cards at 0.05
        assertEquals(0.15f, combos.get(0).getValue(), 1e-4f);

        // taking the whole table earns 1.0 more
        table(card(2, 0), card(3, 2));
        combos = s.findCaptures(card(5, 2));
        assertEquals(1, combos.size());
        assertEquals(1.15f, combos.getFirst().getValue(), 1e-4f);

        // a same-rank card must be taken: the sums are dropped
        Card five = card(5, 0);
        table(card(2, 0), five, card(3, 2));
        combos = s.findCaptures(card(5, 1));
        assertEquals(1, combos.size());
        assertSame(five, combos.getFirst().cards.get(0));
        assertEquals(1, combos.getFirst().cards.size());

        // the played card itself, already on the table, is never part of a combo
        combos = s.findCaptures(five);
        assertEquals(1, combos.size());
        assertEquals(Set.of(2, 3), ranks(combos.getFirst()));

        table(card(8, 0));
        assertTrue(s.findCaptures(card(5, 1)).isEmpty());
    }

    @Test
    public void roundIsOverWithAndWithoutLastMoveScopa() throws Exception {
        // lastMoveScopa is private, so it is set through reflection; it is cleared again at the
        // end because the singleton outlives this test.
        Field last = GameState.class.getDeclaredField("lastMoveScopa");
        last.setAccessible(true);
        s.deck.createCards();
        s.deck.shuffle();
        last.setBoolean(s, false);
        // With the deck still full, an empty table already makes isRoundOver true; one card on the
        // table makes it false.
        assertTrue("swept table while the deck still deals", s.isRoundOver());
        table(card(3, 0));
        assertFalse(s.isRoundOver());
        while (s.deck.hasCards()) s.deck.drawCard();
        s.tableCards.clear();
        s.players[2].cards.add(card(4, 0));
        assertTrue("swept table while a hand still holds cards", s.isRoundOver());
        s.players[2].cards.clear();
        // With deck, table and hands all empty and no scopa on the last move, isRoundOver is
        // false; setting lastMoveScopa turns the same empty state true.
        assertFalse("the last sweep of a round is no scopa", s.isRoundOver());

        last.setBoolean(s, true);
        assertTrue(s.isRoundOver());
        table(card(3, 0));
        assertFalse(s.isRoundOver());
        last.setBoolean(s, false);
    }

    @Test
    public void scoreCardValuesSevensCoinsOptionsAndNapola() {
        Player p = s.players[0];
        // Seven of coins 1.75, a plain six of swords 0.175, ten of coins 0.25; each option then
        // adds 1.0 to its own card.
        assertEquals(1.75f, s.scoreCard(card(7, 1), p), 1e-4f);
        assertEquals(0.175f, s.scoreCard(card(6, 3), p), 1e-4f);
        assertEquals(0.25f, s.scoreCard(card(10, 1), p), 1e-4f);
        s.hasRebello = s.hasAssobello = true;
        assertEquals(1.25f, s.scoreCard(card(10, 1), p), 1e-4f);
        assertEquals(1.25f, s.scoreCard(card(1, 1), p), 1e-4f);
        s.hasRebello = s.hasAssobello = false;

        s.hasNapola = true;
        p.takenCards.add(card(1, 1));
        p.takenCards.add(card(2, 1));
        // the run of coins 1,2 counts half (1.0); the 3 makes it a run of 3: +2.0
        assertEquals(2.25f, s.scoreCard(card(3, 1), p), 1e-4f);
        // a coin that does not extend the run adds nothing, nor does a 3 of another suit
        assertEquals(0.25f, s.scoreCard(card(5, 1), p), 1e-4f);
        assertEquals(0.05f, s.scoreCard(card(3, 0), p), 1e-4f);
        p.takenCards.add(card(3, 1));
        // 1,2,3 taken: the 4 lengthens the run from 3 to 4
        assertEquals(1.25f, s.scoreCard(card(4, 1), p), 1e-4f);
    }

    @Test
    public void pickBestGroupFollowsTheLevelAndKeepsValuableCards() {
        Player p = s.players[2];
        s.currentPlayer = 2;
        Card four = card(4, 3), nine = card(9, 2), sevenCoins = card(7, 1);
        table(card(9, 0));
        p.cards.addAll(List.of(four, nine, sevenCoins));
        s.setLevel(0);
        // pickBestGroup gets null: no activity runs in these tests.
        assertSame("level 0 plays its first card", four, p.pickBestGroup(null).card);
        s.setLevel(1);
        assertSame("level 1 takes when it can", nine, p.pickBestGroup(null).card);
        s.setLevel(2);
        CardPlan plan = p.pickBestGroup(null);
        assertSame(nine, plan.card);
        assertEquals(1, plan.combos.size());

        // nothing to take: level 1 plays the first card, level 2 throws the lowest rated one
        table(card(10, 0));
        hand(p, sevenCoins, card(6, 0), four);
        s.setLevel(1);
        assertSame(sevenCoins, p.pickBestGroup(null).card);
        s.setLevel(2);
        assertSame("seven of coins 3.0, six 0.5, four 0", four, p.pickBestGroup(null).card);
        // a card that keeps the table's sum within 10 rates 0.05 more; ties throw the first
        table(card(5, 0));
        Card eight = card(8, 2), king = card(10, 3);
        hand(p, card(3, 3), eight, king);
        // With a five on the table, 5 + 3 = 8 stays within 10, so the three rates 0.05 more; 5 + 8
        // = 13 and 5 + 10 = 15 leave the eight and king level, and the eight comes first.
        assertSame(eight, p.pickBestGroup(null).card);
        // the ten of coins (1.0) is kept before a seven (1.1) only with rebello (3.0)
        table(card(9, 0));
        Card tenCoins = card(10, 1), sevenCups = card(7, 0);
        hand(p, sevenCups, tenCoins);
        // The seven of cups cannot take the nine, so both cards are throws and the lower rated one
        // is played.
        assertSame(tenCoins, p.pickBestGroup(null).card);
        s.hasRebello = true;
        assertSame(sevenCups, p.pickBestGroup(null).card);
    }

    private static void hand(Player p, Card... cards) {
        p.cards.clear();
        p.cards.addAll(List.of(cards));
    }

    @Test
    public void shuffleAvoidsClusteredValues() throws Exception {
        // evaluateShuffle is private; it scores an order of ids, higher the more equal values
        // cluster.
        Method penalty = Deck.class.getDeclaredMethod("evaluateShuffle", int[].class);
        penalty.setAccessible(true);
        Deck deck = new Deck();
        int[] order = new int[40];
        for (int i = 0; i < 40; i++) order[i] = i;
        // In id order each suit runs 1 to 10, with no equal ranks side by side, and the penalty is
        // 0.
        assertEquals(0.0, (double) penalty.invoke(deck, order), 1e-9);
        // four aces in a row: 5+5 for the triples, 10 for the four, 1.0 + 0.1 for the windows
        int[] clustered = {0, 10, 20, 30, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 31, 32, 33, 34, 35, 36, 37, 38, 39};
        assertEquals(21.1, (double) penalty.invoke(deck, clustered), 1e-9);

        deck.createCards();
        // about one random order in seven scores over 5: each shuffle draws again until it does not
        for (int round = 0; round < 50; round++) {
            deck.shuffle();
            // Forty cards stacked 0.01 apart: the head sits at 0.1 and the tail at 0.1 - 39 * 0.01
            // = -0.29.
            assertEquals(0.1f, deck.cardQueue.getFirst().posZ, 1e-5f);
            assertEquals(-0.29f, deck.cardQueue.getLast().posZ, 1e-4f);
            int[] drawn = new int[40];
            Set<Integer> ids = new HashSet<>();
            for (int i = 0; i < 40; i++) {
                // drawCard leaves the card in cardQueue: after the i-th draw it is still found at
                // index 39 - i.
                Card c = deck.drawCard();
                drawn[i] = c.cardId;
                ids.add(c.cardId);
                // the next card to draw lies lowest, at the queue's tail
                assertSame(c, deck.cardQueue.get(39 - i));
            }
            // Forty distinct ids: no card is handed out twice.
            assertEquals(40, ids.size());
            // Every order handed out keeps the penalty at 5 or below.
            assertTrue((double) penalty.invoke(deck, drawn) <= 5.0);
        }
        assertFalse(deck.hasCards());
    }

    @Test
    public void insertCardRaisesTheCardToTheHead() {
        Deck deck = new Deck();
        Card a = card(1, 0), b = card(2, 0), c = card(3, 0), d = card(4, 0);
        float[] z = {0.1f, 0.09f, 0.08f, 0.07f};
        Card[] all = {a, b, c, d};
        for (int i = 0; i < 4; i++) {
            all[i].setPosition(0, 0, z[i]);
            deck.cardQueue.add(all[i]);
        }
        deck.insertCard(c);
        // c moves to the head and takes the head's z of 0.1, while a and b each drop 0.01 to make
        // room.
        assertEquals(List.of(c, a, b, d), deck.cardQueue);
        assertEquals(0.1f, c.posZ, 1e-6f);
        assertEquals(0.09f, a.posZ, 1e-6f);
        assertEquals(0.08f, b.posZ, 1e-6f);
        assertEquals("cards below the old z stay", 0.07f, d.posZ, 1e-6f);
        // Inserting the card already at the head, or null, leaves both order and z as they were.
        deck.insertCard(c);
        deck.insertCard(null);
        assertEquals(List.of(c, a, b, d), deck.cardQueue);
        assertEquals(0.1f, c.posZ, 1e-6f);
    }
}
