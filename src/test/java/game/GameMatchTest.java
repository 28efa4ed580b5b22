/*
 * Plays real matches started from the home screen's Play button and checks moves, the computer's
 * replies, round ends, the game menu and the return home. The game runs on its own threads; the
 * test drives it with touches converted to the GameView's pixels and polls with waitFor, idling
 * the main looper between checks so UI work posted by the game runs. Helpers share the GameState
 * singleton, the activity, the game fragment and the time of the last release, which drag uses to
 * keep releases more than 600 ms apart. arrange, place and swap rewrite a dealt position into
 * chosen cards so specific captures, sweeps and dialogs can be forced.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.cardgame.CardPlan;
import app.cardgame.Combo;
import app.cardgame.Deck;
import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;
import app.model.SceneObject;
import com.google.android.gms.ads.MobileAds;
import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;
import results.ResultsDialogFragment;
import results.ResultsFragment;
import storage.AppData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Device;
import support.Idle;
import support.Match;

/**
 * Matches started from the home screen's Play button. Robolectric has no GL device: the test calls
 * GameRenderer.onSurfaceCreated and onSurfaceChanged, as the device would; the rest is the game's own
 * code on its real threads. The player's moves are real touches on the GameView.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMatchTest {

    private final GameState s = GameState.instance;
    /**
     * players[0] is the user; with the opponent set to 2 in start, the computer sits at index 2.
     */
    private final Player me = s.players[0];
    private final Player cpu = s.players[2];
    private MainActivity activity;
    private GameFragment game;
    /**
     * Wall-clock time of the last ACTION_UP sent by drag; 0 until the first drag.
     */
    private long lastRelease;

    /**
     * Generous limit because the match runs on real threads and each waitFor may take up to 30 s.
     */
    @Test(timeout = 240_000)
    public void playsAWholeMatch() throws Exception {
        // Opponent 2 stored under kl2 puts the computer at players[2].
        start(2);
        // 1. Start: the game screen replaced the home screen
        assertNull(activity.findViewById(R.id.buttonPlay));
        assertTrue(activity.findViewById(R.id.toolbar_game).isShown());
        assertTrue(game.gameView.isShown());
        assertEquals(Card.cardHeight + 0.02f, Card.liftLimitY, 1e-6f);
        // The computer has already made its first move, so one of its three cards is gone.
        assertEquals(2, cpu.cards.size());
        assertEquals("4 table cards, then the computer's move", 5, s.tableCards.size() + cpu.takenCards.size());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Counters read before the round so the increments can be checked afterwards.
        long rounds = AppData.getInstance(activity).getLong("rounds");
        long victories = AppData.getInstance(activity).getLong("victories");

        int step = playRound(true);
        // Six stepped kinds of move plus the sweep give 7.
        assertEquals("every kind of move was made", 7, step);
        // 4. Round end: everything taken, results listed, stored and counted
        ResultsDialogFragment results = (ResultsDialogFragment) dialog("resdialog");
        assertTrue(s.tableCards.isEmpty());
        assertEquals(40, me.takenCards.size() + cpu.takenCards.size());
        // Exactly one side holds the seven point.
        assertTrue(me.hasSeven != cpu.hasSeven);
        // Each rank is the count of category points won plus the sweep points.
        for (Player p : new Player[]{me, cpu})
            assertEquals(p.rank, (p.hasMostCards ? 1 : 0) + (p.hasMostCoins ? 1 : 0) + (p.hasSeven ? 1 : 0)
                    + (p.hasBestScore ? 1 : 0) + p.points);
        ListView list = results.requireView().findViewById(R.id.listViewResults);
        assertEquals(2, list.getAdapter().getCount());
        assertSame(cpu, list.getAdapter().getItem(1));
        assertEquals(String.valueOf(me.rank), ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.rrstextViewResultsTotalPoints)).getText().toString());
        assertEquals(me.takenCards.size(), takenCardImages(list, 0));
        assertEquals(me.rank, prefs.getInt("dkl3", 0));
        assertEquals(rounds + 1, AppData.getInstance(activity).getLong("rounds"));
        // No winner, because start sets 1000 points to win.
        assertFalse(results.requireArguments().getBoolean("hasWinner"));

        // closing the results starts the next round
        int rank = me.rank;
        results.dismiss();
        waitFor("next round", this::myTurn);
        assertEquals(3, me.cards.size());
        assertTrue(me.takenCards.isEmpty());
        assertEquals(rank, me.rank);

        // a single leader past the target ends the match
        me.rank = 100;
        s.pointsToWin = 11;
        playRound(false);
        results = (ResultsDialogFragment) dialog("resdialog");
        assertTrue(results.requireArguments().getBoolean("hasWinner"));
        String winnerText = activity.getString(R.string.resdlg_winner) + "\n " + me.name;
        // The winner dialog follows the results dialog, naming the winner after a newline and a
        // space.
        waitFor("winner dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), winnerText));
        AlertDialog winner = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(winner.getWindow().getDecorView(), activity.getString(R.string.end_game)));
        assertFalse(hasText(winner.getWindow().getDecorView(), cpu.name));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.applause));
        assertEquals(victories + 1, AppData.getInstance(activity).getLong("victories"));
        winner.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        results.dismiss();
        // Home is back once its Play button exists and no GameLoop instance remains.
        waitFor("home screen", () -> activity.findViewById(R.id.buttonPlay) != null && GameLoop.getInstance() == null);
    }

    /**
     * Plays one round with taps on the first card. With moves set, the first turns make each kind
     * of move of the player's turn (3.) and the accessible one (6.). After every move the computer's
     * reply is checked (2.). Returns how many kinds of move were made.
     */
    private int playRound(boolean moves) throws Exception {
        // With moves off, step starts at 6 and the sweep counts as done, so every turn is a plain
        // tap.
        int step = moves ? 0 : 6;
        // the sweep needs 1 to 7 table cards, so it is made at the first turn that has them
        boolean swept = !moves;
        for (int turn = 0; ; turn++) {
            waitFor("turn " + turn, () -> myTurn() || dialog("resdialog") != null);
            if (dialog("resdialog") != null)
                return step + (swept ? 1 : 0);
            // Three cards are dealt and one is played per turn: turn 0 has 3, turn 1 has 2, turn 2
            // has 1, turn 3 has 3 again.
            assertEquals("dealt three cards, and three again once played", 3 - turn % 3, me.cards.size());
            int n = s.tableCards.size();
            CardPlan plan;
            List<Card> table;
            int points;
            // Holding the computer's hand lock keeps the plan, table copy and points below in step
            // with the state the computer will move from.
            synchronized (cpu.cards) {
                // the computer cannot start its move until the lock is released
                if (step == 0) {
                    dragBackAndQuickRelease();
                    step++;
                } else if ((step == 2 || step == 3) && n >= 3) {
                    solutions(step == 2);
                    step++;
                } else if (!swept && step >= 2 && n >= 1 && n <= 7 && turn < 15) {
                    sweep(n);
                    swept = true;
                } else if (step == 4) {
                    chooseCardAccessibly();
                    step++;
                } else {
                    tap(me.cards.get(0));
                    // The first plain tap moves from step 1 to step 2.
                    if (step == 1) step++;
                }
                if (step == 5 && !cpu.cards.isEmpty() && s.tableCards.size() >= 2) {
                    // the computer's 7 can take the 7 of cups or the settebello
                    game.gameView.animator.waitUntilEmpty();
                    arrange(new int[]{6, 16}, cpu, 36);
                    step++;
                }
                // A null plan means the computer has no card left, so no reply is awaited.
                plan = cpu.cards.isEmpty() ? null : cpu.pickBestGroup(null);
                table = new ArrayList<>(s.tableCards);
                points = cpu.points;
            }
            if (plan != null) {
                // Waits for the computer's move, or for the round end it may cause.
                waitFor("computer move", () -> myTurn() || dialog("resdialog") != null);
                if (dialog("resdialog") == null)
                    checkComputerMove(plan, table, points);
            }
        }
    }

    /** 2. The computer played the card pickBestGroup chose and took its best combo. */
    private void checkComputerMove(CardPlan plan, List<Card> table, int points) {
        assertFalse(cpu.cards.contains(plan.card));
        Combo best = null;
        // The best combo is the one with the highest getValue; the strict comparison keeps the
        // first of equal values.
        for (Object o : plan.combos)
            if (best == null || ((Combo) o).getValue() > best.getValue())
                best = (Combo) o;
        // With no combo the played card must lie on the table.
        if (best == null) {
            assertTrue(s.tableCards.contains(plan.card));
            return;
        }
        assertTrue(cpu.takenCards.contains(plan.card) && cpu.takenCards.containsAll(best.cards));
        // Using the table copy taken before the move: a combo of two cards from a two-card table
        // adds one point, anything smaller adds none.
        assertEquals("a sweep is a scopa", points + (best.cards.size() == table.size() ? 1 : 0), cpu.points);
    }

    /** 3. A drag back into the hand and a release within 600 ms do not play; a drag to the table does. */
    private void dragBackAndQuickRelease() throws Exception {
        Card c = me.cards.get(0);
        float x = c.posX, y = c.posY;
        // A lift of 0.08 stays below liftLimitY, so the card goes back to the hand at its old
        // height.
        drag(c, 0, 0.08f);
        assertTrue(y + 0.08f < Card.liftLimitY);
        assertTrue(me.cards.contains(c));
        assertEquals(y, c.posY, 1e-6f);
        // Sent directly rather than through drag, so this release comes within 600 ms of the last
        // one and must not play the card.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertTrue(me.cards.contains(c));
        assertTrue(myTurn());
        // Read before the card leaves the hand, while findCaptures can still see it.
        boolean takes = !s.findCaptures(c).isEmpty();
        drag(c, 0, 0.75f);
        assertFalse(me.cards.contains(c));
        movesDone();
        if (!takes) {
            assertTrue(s.tableCards.contains(c));
            // A card that captures nothing stays at the height where it was dropped.
            assertEquals("left where dropped", y + 0.75f, c.posY, 1e-5f);
        } else assertTrue(me.takenCards.contains(c));
    }

    /** 3. A tap plays the card: it is taken with what it captures, or lies on the table. */
    private void tap(Card c) throws Exception {
        // A drag with no move is a tap, and still waits for the 650 ms gap.
        drag(c, 0, 0);
        assertFalse(me.cards.contains(c));
        movesDone();
        // The last case covers the round's final move, when the card may end among the computer's
        // taken cards.
        assertTrue(s.tableCards.contains(c) || me.takenCards.contains(c)
                || cpu.cards.isEmpty() && cpu.takenCards.contains(c));
    }

    /** 3. With two possible captures the SolutionDialog offers both: a row or dismissing chooses. */
    private void solutions(boolean row) throws Exception {
        // The table and hand are arranged so the card played offers exactly two captures.
        Card four = arrange(new int[]{0, 2, 12}, me, 33);
        drag(four, 0, 0);
        waitFor("solutions", () -> dialog("sols") != null && dialog("sols").getDialog().isShowing());
        DialogFragment sols = dialog("sols");
        ListView rows = (ListView) sols.requireView();
        assertEquals(2, rows.getAdapter().getCount());
        // row true picks the second offer by tapping it; dismissing takes the first.
        List<Card> chosen = new ArrayList<>(((Combo) rows.getAdapter().getItem(row ? 1 : 0)).cards);
        List<Card> other = new ArrayList<>(((Combo) rows.getAdapter().getItem(row ? 0 : 1)).cards);
        // What remains are the cards only the other capture would have taken, which must stay on
        // the table.
        other.removeAll(chosen);
        if (row) rows.performItemClick(null, 1, 1);
        else sols.dismiss();
        waitFor("capture", () -> !myTurn());
        assertTrue(me.takenCards.containsAll(chosen) && me.takenCards.contains(four));
        assertTrue(s.tableCards.containsAll(other));
    }

    /** 2./3. Taking every table card while the round goes on is a scopa: point, snackbar, marker. */
    private void sweep(int n) throws Exception {
        int[] aces = {0, 10, 20, 30, 1, 11, 21};
        int sum = 0;
        // Each id counts as id % 10 + 1, so for n = 2 the sum is 1 + 1 = 2 and the hand card is id
        // 31; for n = 5 it is 4 + 2 = 6 and id 35.
        for (int i = 0; i < n; i++) sum += aces[i] % 10 + 1;
        Card c = arrange(aces, me, 30 + sum - 1);
        int points = me.points;
        tap(c);
        assertTrue(s.tableCards.isEmpty());
        assertEquals(points + 1, me.points);
        assertTrue(hasText(activity.getWindow().getDecorView(), me.name + ": " + activity.getString(R.string.scopa)));
        SceneObject marker = game.gameView.renderer.scopaMarker;
        assertEquals(me.pileX, marker.posX, 1e-5f);
        assertEquals(me.pileY, marker.posY, 1e-5f);
        // After its animation the marker rests hidden over the player's pile.
        assertEquals(SceneObject.ObjectState.OBJ_HIDDEN, marker.state);
    }

    /** 6. The turn description names hand and table; the name view's click action plays a card. */
    private void chooseCardAccessibly() throws Exception {
        TextView name = activity.findViewById(R.id.textViewPLayerName);
        // The description is built asynchronously, so this waits until it names every hand and
        // table card.
        waitFor("turn description", () -> {
            CharSequence d = name.getContentDescription();
            if (d == null) return false;
            for (Card c : me.cards) if (!d.toString().contains(c.label)) return false;
            for (Card c : s.tableCards) if (!d.toString().contains(c.label)) return false;
            return true;
        });
        // 16 is AccessibilityNodeInfo.ACTION_CLICK, the click the name view exposes.
        assertTrue(ViewCompat.performAccessibilityAction(name, 16, null));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        // The chooser offers one play entry per hand card, in hand order.
        assertEquals(me.cards.size(), items.getAdapter().getCount());
        for (int i = 0; i < me.cards.size(); i++)
            assertEquals(activity.getString(R.string.accessibility_action_play_s, me.cards.get(i).label),
                    items.getAdapter().getItem(i).toString());
        Card chosen = me.cards.get(me.cards.size() - 1);
        items.performItemClick(null, me.cards.size() - 1, 0);
        movesDone();
        assertFalse(me.cards.contains(chosen));
        assertTrue(s.tableCards.contains(chosen) || me.takenCards.contains(chosen)
                || cpu.cards.isEmpty() && cpu.takenCards.contains(chosen));
    }

    @Test
    public void gameMenuAndRoundEndFlags() throws Exception {
        start(2);
        GameLoop loop = GameLoop.getInstance();
        // 5. SoundPlayer loaded the raw sounds and played the deal
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.cardopen));
        Toolbar toolbar = activity.findViewById(R.id.toolbar_game);
        Menu menu = toolbar.getMenu();
        waitFor("sound checked at start", () -> soundChecked(toolbar));

        // endRound: flags only for a unique maximum; a tie at the top past the target plays on
        Card[] mine = {new Card(16), new Card(11), new Card(5), new Card(25)};
        Card[] his = {new Card(0), new Card(20), new Card(30), new Card(15)};
        me.takenCards.clear();
        me.takenCards.addAll(List.of(mine));
        cpu.takenCards.clear();
        cpu.takenCards.addAll(List.of(his));
        me.points = cpu.points = 0;
        me.rank = 9;
        cpu.rank = 10;
        s.pointsToWin = 11;
        s.setLevel(0);
        // endRound runs on its own thread, which is polled to finish after the results close so it
        // does not overlap the menu checks.
        Thread ender = Match.endRound(loop);
        waitFor("results", () -> dialog("resdialog") != null);
        assertFalse("4 cards each: no most-cards point", me.hasMostCards || cpu.hasMostCards);
        assertTrue(me.hasMostCoins && !cpu.hasMostCoins);
        assertTrue(cpu.hasBestScore && !me.hasBestScore);
        assertEquals(11, me.rank);
        // Both reach 11: a tie at the top, so the match goes on with the draw message and no
        // winner.
        assertEquals(11, cpu.rank);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("level 0 adds up in dkl1", 2, prefs.getInt("dkl1", 0));
        assertTrue(hasText(activity.getWindow().getDecorView(), activity.getString(R.string.draw_keep_playing)));
        assertFalse(dialog("resdialog").requireArguments().getBoolean("hasWinner"));
        dialog("resdialog").dismiss();
        waitFor("endRound returns", () -> !ender.isAlive());

        // 5. The game menu
        select(menu, R.id.action_partial_results);
        waitFor("partial results", () -> game.getChildFragmentManager().findFragmentByTag("prtag") != null);
        ResultsFragment partial = (ResultsFragment) game.getChildFragmentManager().findFragmentByTag("prtag");
        ListView rows = partial.requireView().findViewById(R.id.listViewResults);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(mine.length, takenCardImages(rows, 0));
        partial.dismiss();

        // Sound is on at start, so the first selection turns it off and the second back on.
        for (boolean on : new boolean[]{false, true}) {
            select(menu, R.id.action_sound_effects);
            // ads are muted alike, last
            waitFor("ads muted " + !on, () -> MobileAds.isAppMuted() == !on);
            assertEquals(on, loop.soundPlayer.isEnabled());
            // The read default is the opposite of the expected value, so a missing key fails too.
            assertEquals(on, prefs.getBoolean("pref_bool_b", !on));
            waitFor("sound checked " + on, () -> soundChecked(toolbar) == on);
        }

        select(menu, R.id.action_volume);
        assertEquals(Settings.Panel.ACTION_VOLUME, shadowOf(activity).getNextStartedActivity().getAction());
        select(menu, R.id.action_moves);
        assertEquals("Moves dialog disabled", ShadowToast.getTextOfLatestToast());

        select(menu, R.id.action_end_game);
        AlertDialog confirm = endGameDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // No goes back to the game with the user still to move.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(myTurn());
        assertTrue(activity.findViewById(R.id.toolbar_game).isShown());
        // Back asks the same
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm = endGameDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("home screen", () -> activity.findViewById(R.id.buttonPlay) != null && GameLoop.getInstance() == null);
    }

    /** 7. With no opponent set, the game says so and returns to the home screen. */
    @Test
    public void noOpponentGoesBackHome() throws Exception {
        start(0);
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Select at least one opponent"));
        waitFor("home screen", () -> activity.findViewById(R.id.buttonPlay) != null && GameLoop.getInstance() == null);
    }

    /** Reads the Sound effects check as the user sees it: in the opened overflow menu. */
    private static boolean soundChecked(Toolbar toolbar) {
        // Opening the overflow prepares the menu as the user sees it before its check is read; the
        // assert fails if there is no overflow to show.
        assertTrue(toolbar.showOverflowMenu());
        shadowOf(Looper.getMainLooper()).idle();
        boolean checked = toolbar.getMenu().findItem(R.id.action_sound_effects).isChecked();
        toolbar.hideOverflowMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return checked;
    }

    private static void select(Menu menu, int id) {
        // performIdentifierAction returns false when no item with that id handled the selection.
        assertTrue(menu.performIdentifierAction(id, 0));
    }

    private AlertDialog endGameDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(hasText(d.getWindow().getDecorView(), activity.getString(R.string.question_end_game)));
        return d;
    }

    /** Starts the app with the fastest speed and the given opponent, and plays from the home screen. */
    private void start(int opponent) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_speed_i", 2).putInt("pref_point_win_i", 1000).putInt("kl2", opponent).commit();
        Device.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no opponent the Play button is clicked here, and the renderer gets the surface
        // callbacks a GL device would send, at 1080 by 1920 pixels.
        if (opponent == 0) {
            Idle.drain();
            activity.findViewById(R.id.buttonPlay).performClick();
            Idle.drain();
            game = Match.game(activity);
            game.gameView.renderer.onSurfaceCreated(null, null);
            game.gameView.renderer.onSurfaceChanged(null, 1080, 1920);
        } else {
            Match.play(activity);
            game = Match.game(activity);
        }
        // Advances the main looper clock by 100 ms so delayed posts made at start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private boolean myTurn() {
        // No GameLoop instance exists outside a match.
        GameLoop loop = GameLoop.getInstance();
        return loop != null && loop.isWaitingForInput();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private SoundPool soundPool() throws Exception {
        Field f = SoundPlayer.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        // Reads the private soundPool field of the current loop's SoundPlayer so its shadow can
        // report which resources were played.
        return (SoundPool) f.get(GameLoop.getInstance() != null ? GameLoop.getInstance().soundPlayer : null);
    }

    /** Waits until the player's move is done; a SolutionDialog met on the way is dismissed. */
    private void movesDone() throws Exception {
        waitFor("move", () -> {
            // Dismissing an open SolutionDialog takes its first capture, so the move can finish.
            if (dialog("sols") != null && dialog("sols").getDialog() != null) dialog("sols").dismiss();
            return !myTurn();
        });
    }

    /** Clicks a results row and counts the taken-card images of the detail dialog. */
    private int takenCardImages(ListView list, int row) {
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The detail dialog shows the taken cards as images inside a HorizontalScrollView's single
        // child.
        View scroll = find(detail.getWindow().getDecorView(), v -> v instanceof HorizontalScrollView);
        int count = ((ViewGroup) ((ViewGroup) scroll).getChildAt(0)).getChildCount();
        detail.dismiss();
        return count;
    }

    /**
     * Sets up a position: the table cards become the given ids, then 8s, 9s and 10s, and the first
     * card of the hand the given one; each card displaced takes the other's place (list and
     * position), wherever it was.
     */
    private Card arrange(int[] tableIds, Player player, int handId) throws Exception {
        // Table slots past tableIds are filled from this list in order: with tableIds {6, 16} and
        // four table cards, slots 2 and 3 get ids 7 and 17.
        int[] high = {7, 17, 27, 37, 8, 18, 28, 38, 9, 19, 29, 39};
        for (int i = 0; i < s.tableCards.size(); i++)
            swap(s.tableCards.get(i), s.deck.allCards[i < tableIds.length ? tableIds[i] : high[i - tableIds.length]]);
        Card c = s.deck.allCards[handId];
        swap(player.cards.get(0), c);
        return c;
    }

    @SuppressWarnings("unchecked")
    private List<Card> place(Card c) throws Exception {
        // Looks in the table, then each player's hand and taken cards; a card in none of these is
        // read as being in the deck's private draw pile.
        if (s.tableCards.contains(c)) return s.tableCards;
        for (Player p : s.players) {
            if (p.cards.contains(c)) return p.cards;
            if (p.takenCards.contains(c)) return p.takenCards;
        }
        Field f = Deck.class.getDeclaredField("drawPile");
        f.setAccessible(true);
        return (List<Card>) f.get(s.deck);
    }

    private void swap(Card a, Card b) throws Exception {
        // A card already in place is left where it is.
        if (a == b) return;
        List<Card> la = place(a), lb = place(b);
        // Both indices are read before either set, because when a and b share a list the first set
        // would change what indexOf finds.
        int ia = la.indexOf(a), ib = lb.indexOf(b);
        la.set(ia, b);
        lb.set(ib, a);
        float x = a.posX, y = a.posY, z = a.posZ;
        SceneObject.ObjectState state = a.state;
        a.setPosition(b.posX, b.posY, b.posZ);
        a.state = b.state;
        b.setPosition(x, y, z);
        b.state = state;
        // The model matrices are rebuilt so the renderer draws the cards at their new places.
        a.updateMatrix();
        b.updateMatrix();
    }

    /** A touch at a point of the table's space, turned into the surface's pixels. */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Table y grows upward and pixel y downward, so y is flipped: y equal to scaleY maps to
        // pixel row 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x * GameConfig.screenWidth / GameConfig.scaleX,
                (GameConfig.scaleY - y) * GameConfig.screenHeight / GameConfig.scaleY, 0);
        game.gameView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses the card, moves it by (dx, dy) and lets go, more than 600 ms after the last release. */
    private void drag(Card c, float dx, float dy) throws InterruptedException {
        // Sleeps until 650 ms after the last release, so each drag is counted as a move and not as
        // a quick release.
        long wait = lastRelease + 650 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        float x = c.posX, y = c.posY;
        touch(MotionEvent.ACTION_DOWN, x, y);
        if (dx != 0 || dy != 0) touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        lastRelease = System.currentTimeMillis();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        // Polls every 20 ms for at most 30 s, idling the main looper each pass so work the game
        // posts from its threads runs.
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle lets UI work posted with the final change run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first view that matches, or null.
     */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean hasText(View root, String text) {
        // Matches any TextView whose text contains the given string, not only equal text.
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }
}
