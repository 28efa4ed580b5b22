/*
 * Holds the one shared game: rule flags, the deck, four seats and the table cards. startGame
 * shuffles, resets the seats and lays four table cards. dealRound then gives three cards to each
 * seat in play, and nextPlayer passes turns among those seats. findCaptures lists the table sets a
 * played card can take, valued by scoreCard, while playCardToTable and collectCard move cards
 * between hands, table and taken piles, each list under its own lock. updateStatus and isRoundOver
 * test end conditions, and settings persist in the default SharedPreferences.
 */
package app.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.icu.text.ListFormatter;
import android.os.Build;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;

import app.model.Card;
import app.model.SceneObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public final class GameState {
    /**
     * Other classes reach the game through this instance, since the constructor is private.
     */
    public static final GameState instance = new GameState();
    public int pointsToWin = 11;
    public boolean hasRebello = false;
    public boolean hasAssobello = false;
    public boolean hasNapola = false;
    /**
     * Read only by startGame; when set, isRoundOver ends the round as soon as the table empties.
     */
    private boolean lastMoveScopa = false;
    public int speed = 1;
    public final Deck deck = new Deck();
    /**
     * A seat whose type is 0 is skipped by dealing and turn order; this class never changes seat
     * 0's type.
     */
    public final Player[] players = new Player[4];
    public final ArrayList<Card> tableCards = new ArrayList();
    private int level = 2;
    public boolean primeWith7s = false;
    public int firstPlayer = 0;
    public int currentPlayer = 0;
    private int activePlayers = 0;
    /**
     * 1 while cards remain to be played, and 0 once all hands and the draw pile are empty, as
     * updateStatus sets it.
     */
    private int gameStatus = 0;

    private GameState() {
        for(int index = 0; index < 4; ++index) {
            this.players[index] = new Player();
        }

    }

    // Recursively collects the sets of candidate cards whose ranks add up to the target.
    private void collectCombinations(LinkedList combos, HashSet candidates, Set chosen, int target, int sum) {
        GameState state = instance;
        Player player = this.getCurrentPlayer();
        Iterator candidateIterator = candidates.iterator();

        while(candidateIterator.hasNext()) {
            Card card = (Card)candidateIterator.next();
            // Sums above the target are dropped. E.g. target 7 with table ranks 3, 4, 2 and 5
            // yields {3,4} and {2,5}.
            int newSum = sum + card.rank;
            Combo combo;
            boolean duplicate;
            if (newSum == target) {
                combo = new Combo();
                combo.cards.add(card);
                combo.addValue(state.scoreCard(card, player));
                Iterator chosenIterator = chosen.iterator();

                while(chosenIterator.hasNext()) {
                    Card chosenCard = (Card)chosenIterator.next();
                    combo.cards.add(chosenCard);
                    combo.addValue(state.scoreCard(chosenCard, player));
                }

                // A set that takes every table card gets 1 extra point.
                if (combo.cards.size() == this.tableCards.size()) {
                    combo.addValue(1.0F);
                }

                // The same set is reached once for each order of picking, e.g. 3 then 4 and 4 then
                // 3, so a set already listed is not added again.
                Iterator comboIterator = combos.iterator();

                while(true) {
                    while(true) {
                        if (!comboIterator.hasNext()) {
                            duplicate = false;
                            break;
                        }

                        Combo existing = (Combo)comboIterator.next();
                        if (combo.hasSameCards(existing)) {
                            duplicate = true;
                            break;
                        }
                    }

                    if (!duplicate) {
                        combos.add(combo);
                    }
                    break;
                }
            } else if (newSum < target) {
                // The copy drops only this card. chosen is restored after the call, so the next
                // sibling starts from the same partial set.
                HashSet remaining = new HashSet(candidates);
                remaining.remove(card);
                chosen.add(card);
                this.collectCombinations(combos, remaining, chosen, target, newSum);
                chosen.remove(card);
            }
        }

    }

    private String formatList(Collection items) {
        String text;
        // API 26 and up use the locale's list format; older versions join with commas.
        if (Build.VERSION.SDK_INT >= 26) {
            text = ListFormatter.getInstance().format(items);
        } else {
            text = TextUtils.join(", ", items);
        }

        return text;
    }

    /**
     * Deals one card per seat in play on each of three passes, so a four-seat game takes 12 cards.
     * Each card is lifted on the visual stack before it joins the hand.
     */
    public synchronized void dealRound() {
        for(int round = 0; round < 3; ++round) {
            for(int index = 0; index < 4; ++index) {
                Player player = this.players[index];
                if (player.type != 0) {
                    Card card = this.deck.drawCard();
                    this.deck.insertCard(card);
                    synchronized(player.cards) {
                        player.cards.add(card);
                    }
                }
            }
        }

    }

    /**
     * Needs the deck's cards to be created first, since shuffle reads them. lastMoveScopa is read
     * only here.
     */
    public void startGame(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.hasRebello = preferences.getBoolean("rebello", false);
        this.hasAssobello = preferences.getBoolean("assobello", false);
        this.hasNapola = preferences.getBoolean("napola", false);
        this.lastMoveScopa = preferences.getBoolean("key_bool_lastmovescopa", false);
        this.primeWith7s = preferences.getBoolean("pref_bool_primewith7s", false);
        // A later nextPlayer call lands on seat 0 first when seat 0 is in play, since (3 + 1) % 4
        // = 0.
        this.currentPlayer = 3;
        this.deck.shuffle();
        this.activePlayers = 0;

        int index;
        for(index = 0; index < 4; ++index) {
            this.players[index].reset();
            if (this.players[index].type != 0) {
                ++this.activePlayers;
            }
        }

        synchronized(this.tableCards) {
            this.tableCards.clear();

            for(index = 0; index < 4; ++index) {
                Card card = this.deck.drawCard();
                this.deck.insertCard(card);
                this.tableCards.add(card);
            }
        }

        this.gameStatus = 1;
    }

    /**
     * Advances cyclically past type-0 seats. Needs at least one seat with a nonzero type, or the
     * loop never ends.
     */
    public synchronized void nextPlayer() {
        do {
            this.currentPlayer = (this.currentPlayer + 1) % 4;
        } while(this.players[this.currentPlayer].type == 0);

    }

    /**
     * Moves card from the seat's hand to the table, marks it as lying there and lifts it on the
     * visual stack.
     */
    public synchronized void playCardToTable(int playerIndex, Card card) {
        Player player = this.players[playerIndex];
        synchronized(player.cards) {
            player.cards.remove(card);
        }

        synchronized(this.tableCards) {
            this.tableCards.add(card);
            card.state = SceneObject.ObjectState.CARD_ON_TABLE;
        }

        this.deck.insertCard(card);
    }

    /**
     * Moves card from the table to the seat's taken pile, which scoreCard later reads for the
     * napola run.
     */
    public synchronized void collectCard(int playerIndex, Card card) {
        synchronized(this.tableCards) {
            this.tableCards.remove(card);
        }

        Player player = this.players[playerIndex];
        synchronized(player.takenCards) {
            player.takenCards.add(card);
        }
    }

    public final int updateStatus() {
        // Scans the seats until one holds cards, and status also stays 1 while the draw pile is
        // not empty. Returns 0 only when all hands and the pile are empty.
        int index = 0;
        this.gameStatus = 0;

        do {
            if (!this.players[index].cards.isEmpty()) {
                this.gameStatus = 1;
            }

            ++index;
        } while(index < 4 && this.gameStatus == 0);

        if (this.deck.hasCards()) {
            this.gameStatus = 1;
        }

        return this.gameStatus;
    }

    public boolean isRoundOver() {
        boolean roundOver;
        // With lastMoveScopa, the round ends exactly when the table is empty.
        if (this.lastMoveScopa) {
            roundOver = this.tableCards.isEmpty();
        } else if (this.tableCards.isEmpty() && this.deck.hasCards()) {
            // Otherwise an empty table with cards still to draw ends the round, and a nonempty
            // table never does.
            roundOver = true;
        } else if (!this.tableCards.isEmpty()) {
            roundOver = false;
        } else {
            // With both the table and the draw pile empty, roundOver ends up true while any seat
            // still holds a card and false when all four hands are empty.
            roundOver = this.players[0].cards.isEmpty() && this.players[1].cards.isEmpty() && this.players[2].cards.isEmpty() && this.players[3].cards.isEmpty();
            roundOver = !roundOver;
        }

        return roundOver;
    }

    /**
     * A 7 is worth 0.55 and any other card 0.05, with 0.125 more for a 6. A suit 1 card adds 0.2,
     * plus 1.0 for its 7, its 10 with hasRebello or its ace with hasAssobello. E.g. the 7 of suit
     * 1 is worth 1.75 without napola.
     */
    float scoreCard(Card card, Player player) {
        float score = 0.0F;
        if (card.rank == 7) {
            score = 0.55F;
        } else {
            score = 0.05F;
        }

        if (card.rank == 6) {
            score += 0.125F;
        }

        if (card.suit == 1) {
            score += 0.2F;
            if (card.rank == 7 || this.hasRebello && card.rank == 10 || this.hasAssobello && card.rank == 1) {
                score += 1.0F;
            }
        }

        if (this.hasNapola) {
            // Length of the run of coin ranks starting from the ace, before and after taking this card.
            boolean[] coinRanks = new boolean[]{false, false, false, false, false, false, false, false, false, false};
            float runBefore = 0.0F;
            float runAfter = 0.0F;
            synchronized(player.takenCards) {
                Iterator takenIterator = player.takenCards.iterator();

                while(takenIterator.hasNext()) {
                    Card taken = (Card)takenIterator.next();
                    if (taken.suit == 1 && taken.rank - 1 >= 0 && taken.rank - 1 < 10) {
                        coinRanks[taken.rank - 1] = true;
                    }
                }
            }

            for(int index = 0; index < 10 && coinRanks[index]; ++index) {
                ++runBefore;
            }

            // Runs shorter than 3 count half, e.g. 2 becomes 1.0.
            runBefore = runBefore < 3.0F ? runBefore / 2.0F : runBefore;
            if (card.suit == 1 && card.rank - 1 >= 0 && card.rank - 1 < 10) {
                coinRanks[card.rank - 1] = true;
            }

            for(int index = 0; index < 10 && coinRanks[index]; ++index) {
                ++runAfter;
            }

            runAfter = runAfter < 3.0F ? runAfter / 2.0F : runAfter;

            // A card outside suit 1 leaves the run unchanged and adds 0. E.g. holding the ace and
            // 2 of suit 1, taking its 3 turns 1.0 into 3.0 and adds 2.0, for 2.25 in all.
            score += Math.abs(runAfter - runBefore);
        }

        return score;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final Player getCurrentPlayer() {
        return this.players[this.currentPlayer];
    }

    /**
     * Returns each distinct set of table cards whose ranks sum to the played card's rank, valued
     * by its own cards plus the played card. The list is empty when no set fits.
     */
    public final LinkedList findCaptures(Card played) {
        LinkedList combos = new LinkedList();
        int rank = played.rank;
        HashSet candidates = new HashSet();
        synchronized(this.tableCards) {
            Iterator tableIterator = this.tableCards.iterator();

            while(tableIterator.hasNext()) {
                Card tableCard = (Card)tableIterator.next();
                // Higher ranks can never be part of the sum, and the played card is left out by id
                // in case it already lies on the table.
                if (tableCard.rank <= rank && played.cardId != tableCard.cardId) {
                    candidates.add(tableCard);
                }
            }
        }

        this.collectCombinations(combos, candidates, new HashSet(), rank, 0);
        float playedValue = this.scoreCard(played, this.getCurrentPlayer());
        Iterator comboIterator = combos.iterator();

        while(comboIterator.hasNext()) {
            Combo combo = (Combo)comboIterator.next();
            combo.addValue(playedValue);
        }

        // A single card of the same rank must be taken, so drop every multi-card combination.
        for(int index = 0; index < combos.size(); ++index) {
            Combo combo = (Combo)combos.get(index);
            // The first single found triggers one sweep that removes every multi-card set, and all
            // singles stay. E.g. playing a 5 over a table of 5, 2 and 3 keeps {5} and drops {2,3}.
            if (combo.cards.size() == 1) {
                int other = 0;

                while(other < combos.size()) {
                    if (((Combo)combos.get(other)).cards.size() == 1) {
                        ++other;
                    } else {
                        combos.remove(other);
                        --index;
                        index = Math.max(0, index);
                    }
                }
                break;
            }
        }

        return combos;
    }

    /**
     * Builds a spoken turn description from the table and hand labels, each list read under its
     * own lock.
     */
    public final String describeTurn(Resources resources, int playerIndex) {
        Player player = this.getPlayer(playerIndex);
        String tableText = null;
        synchronized(this.tableCards) {
            ArrayList labels = new ArrayList(this.tableCards.size());
            Iterator tableIterator = this.tableCards.iterator();

            while(tableIterator.hasNext()) {
                Card card = (Card)tableIterator.next();
                labels.add(card.label);
            }

            tableText = this.formatList(labels);
        }

        String handText = null;
        synchronized(player.cards) {
            ArrayList labels = new ArrayList(player.cards.size());
            Iterator handIterator = player.cards.iterator();

            while(handIterator.hasNext()) {
                Card card = (Card)handIterator.next();
                labels.add(card.label);
            }

            handText = this.formatList(labels);
        }

        String description;
        if (playerIndex == 0) {
            // Seat 0's text takes the hand then the table; other seats' text takes the name, then
            // the table, then the hand.
            description = resources.getString(R.string.accessibility_game_description_your_turn, new Object[]{handText, tableText});
        } else {
            String name = player.name;
            description = resources.getString(R.string.accessibility_game_description_opponent_turn, new Object[]{name, tableText, handText});
        }

        return description;
    }

    /**
     * Seat 0 always counts, plus each of seats 1 to 3 with a nonzero type, giving 1 to 4.
     */
    public final int countActivePlayers() {
        return 1 + (this.getPlayer(1).type != 0 ? 1 : 0) + (this.getPlayer(2).type != 0 ? 1 : 0) + (this.getPlayer(3).type != 0 ? 1 : 0);
    }

    public Player getPlayer(int index) {
        return this.players[index];
    }

    public void loadSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.getPlayer(0).name = preferences.getString("kp0", context.getString(R.string.you));
        this.getPlayer(1).name = preferences.getString("kp1", context.getString(R.string.player_1));
        this.getPlayer(2).name = preferences.getString("kp2", context.getString(R.string.player_2));
        this.getPlayer(3).name = preferences.getString("kp3", context.getString(R.string.player_3));
        this.pointsToWin = preferences.getInt("pref_point_win_i", 11);
        this.hasRebello = preferences.getBoolean("rebello", false);
        this.hasAssobello = preferences.getBoolean("assobello", false);
        this.hasNapola = preferences.getBoolean("napola", false);
        this.primeWith7s = preferences.getBoolean("pref_bool_primewith7s", false);
        this.level = preferences.getInt("pref_level_i", 2);
        this.speed = preferences.getInt("pref_speed_i", 1);
        this.firstPlayer = preferences.getInt("pref_first_player", 0);
        // The default seat types 0, 2, 0 match setPlayerPreset's default of a lone opponent in
        // seat 2.
        this.getPlayer(1).type = preferences.getInt("kl1", 0);
        this.getPlayer(2).type = preferences.getInt("kl2", 2);
        this.getPlayer(3).type = preferences.getInt("kl3", 0);
    }

    /**
     * Writes names, seat types, level, points to win, speed and first player under the keys
     * loadSettings reads; apply stores them asynchronously.
     */
    public void saveSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("kp0", this.getPlayer(0).name);
        editor.putString("kp1", this.getPlayer(1).name);
        editor.putString("kp2", this.getPlayer(2).name);
        editor.putString("kp3", this.getPlayer(3).name);
        editor.putInt("kl1", this.getPlayer(1).type);
        editor.putInt("kl2", this.getPlayer(2).type);
        editor.putInt("kl3", this.getPlayer(3).type);
        editor.putInt("pref_level_i", this.level);
        editor.putInt("pref_point_win_i", this.pointsToWin);
        editor.putInt("pref_speed_i", this.speed);
        editor.putInt("pref_first_player", this.firstPlayer);
        editor.apply();
    }

    /**
     * A count of 3 gives type 2 to seats 1 and 3, 4 gives it to seats 1 to 3, and any other count
     * gives it to seat 2 alone, setting the rest to 0.
     */
    public final void setPlayerPreset(int playerCount) {
        switch(playerCount) {
        case 3:
            this.getPlayer(1).type = 2;
            this.getPlayer(2).type = 0;
            this.getPlayer(3).type = 2;
            break;
        case 4:
            this.getPlayer(1).type = 2;
            this.getPlayer(2).type = 2;
            this.getPlayer(3).type = 2;
            break;
        default:
            this.getPlayer(1).type = 0;
            this.getPlayer(2).type = 2;
            this.getPlayer(3).type = 0;
        }

    }
}
