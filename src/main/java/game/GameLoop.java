/*
 * Runs a card game's rounds and turns on a worker thread and drives the table animations and UI
 * feedback around them. run() waits for the drawing surface, lays out the table, picks a dealer,
 * then repeats rounds: startRound deals, and each turn waits for animations, asks GameState for
 * the round status, refills empty hands, and moves to the next seat. A computer seat plays through
 * playCard and captureWithBestPile. For player 0 the thread blocks on turnCondition until
 * proceedToNextTurn or stopLoop signals it. Captures go through takeCards, and endRound scores the
 * round, updates stats and leaderboards, and blocks until the results dialog finishes. State is
 * shared with other threads through the GameState.instance singleton, the static instance, the
 * static Card sizes and the volatile flags.
 */
package game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import app.cardgame.CardPlan;
import app.cardgame.Combo;
import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;
import app.model.SceneObject;
import app.services.LeaderboardSync;
import app.solution.SolutionDialog;
import stats.GameStats;
import app.textures.CardAnimator;
import app.textures.GameView;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import results.ResultsDialogFragment;

/**
 * Game loop
 */
public class GameLoop implements Runnable
{
    private static final String TAG = "GameLoop";

    /**
     * Indexed by state.getLevel() in endRound; entries 0, 1 and 2 line up with the dkl1, dkl2 and
     * dkl3 preference keys that hold the cumulative points submitted to them.
     */
    private static final int[] leaderboardIds = new int[] { R.string.leaderboard_easy, R.string.leaderboard_medium,
            R.string.leaderboard_difficult };

    /**
     * Set by the constructor and cleared when run() returns, so getInstance() gives null once the
     * loop thread has ended.
     */
    private static GameLoop instance=null;

    /**
     * Also handed to CardAnimator as a weak reference, so the animator can play sounds without
     * keeping this player alive.
     */
    public final SoundPlayer soundPlayer;
    private final GameView tableView;
    private final GameFragment gameFragment;

    /**
     * Cleared by startRound when no round can start and by stopLoop. run() checks it after every
     * turn and after every round.
     */
    private volatile boolean running;
    /**
     * The timings are in milliseconds. These defaults hold for any speed other than 0 or 2, which
     * the constructor overrides.
     */
    private long dealDelay=200;
    private long takeDuration=300;
    private long moveDuration=800;
    private long playDuration=800;
    private long dealAnimDuration=300;
    /**
     * The table rectangle is in scene units, is set by layoutTable, and is used by every placement
     * method.
     */
    private float tableWidth;
    private float tableHeight;
    private float tableLeft;
    private float tableTop;
    private float cardSpacing;

    /**
     * Dealer index advanced by nextPlayer once per round. It is separate from state.currentPlayer,
     * which run() advances each turn, and run() copies it back after a mid-round deal.
     */
    private int currentPlayer;
    private final Lock lock=new ReentrantLock();
    /**
     * Signalled by proceedToNextTurn and stopLoop. It is always used while holding lock.
     */
    private final Condition turnCondition=lock.newCondition();
    /**
     * True only while the loop thread is parked for player 0's move. proceedToNextTurn and
     * stopLoop spin until it becomes true, so they cannot signal before the loop is actually
     * waiting.
     */
    private volatile boolean waitingForInput=false;

    /**
     * Read by dealToPlayer to overlap player 0's hand more tightly when the larger card size is
     * chosen.
     */
    private boolean largeCards=false;
    /**
     * Filled asynchronously by captureResult. It stays null if the review request failed or has
     * not finished yet.
     */
    private ReviewInfo reviewInfo=null;
    /**
     * Set by endRound only when a single player reaches pointsToWin. It stops nextPlayer from
     * dealing and makes endRound show the match result and leave the game.
     */
    private boolean matchOver=false;
    private final Random random=new Random();

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Dialogs,
     * snackbars and player names are posted through it from the loop thread.
     */
    private final Handler handler=new Handler();
    /**
     * The seat that last captured. When the round ends, the cards left on the table go to this
     * seat, and they never count as a scopa.
     */
    private int lastTakerIndex;
    /**
     * Kept apart from random, so that card placement draws do not shift the dealer choice made in
     * initDealer.
     */
    private final Random layoutRandom=new Random();

    /**
     * Gives each seat a position equal to its index and marks seat 0 with type 1, the type run()
     * treats as waiting for touch input. It then picks the timings from state.speed.
     */
    GameLoop(GameFragment fragment, GameView view)
    {
        instance=this;
        this.tableView=view;
        this.gameFragment=fragment;
        GameState state=GameState.instance;
        for (int i=0; i<4; i++)
        {
            Player p=state.getPlayer(i);
            p.position=i;
        }
        Player playerZero=state.getPlayer(0);
        playerZero.type=1;

        // Speed 2 shortens every delay and speed 0 lengthens them. Any other speed keeps the field
        // defaults.
        switch (state.speed)
        {
        case 2:

            dealDelay=150;
            takeDuration=200;
            moveDuration=600;
            playDuration=500;
            dealAnimDuration=200;
            break;
        case 0:
            dealDelay=400;
            takeDuration=500;
            moveDuration=1100;
            playDuration=1100;
            dealAnimDuration=500;
            break;
        }

        soundPlayer=new SoundPlayer();
        CardAnimator.soundPlayerRef=new WeakReference<>(soundPlayer);
    }

    /**
     * Posted through handler from run(). Any failure, for example the fragment having no view, is
     * printed and otherwise ignored.
     */
    private void setPlayerName(String name)
    {
        try
        {
            TextView tvPlayerName=gameFragment.getView().findViewById(R.id.textViewPLayerName);
            tvPlayerName.setText(name);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Checks the fragment and activity state first, because a Snackbar shown after the state is
     * saved or while the activity finishes would throw. Any remaining exception is printed.
     */
    private void showCaptureSnackbar(Player player, Resources res)
    {
        try {
            if (gameFragment.isDetached()) return;
            Activity act = gameFragment.getActivity();
            if (act == null || act.isFinishing() || gameFragment.isStateSaved()) return;
            GameView gv = gameFragment.gameView;
            if (gv != null) {
                Snackbar.make(gv, player.name + ": " + res.getString(R.string.scopa), Snackbar.LENGTH_SHORT)
                        .setAnchorView(R.id.frameLayoutBottom).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * idx indexes the same list that findCaptures gave to the dialog's adapter. The placed card
     * joins the chosen combo, and the capture runs on the executor because takeCards blocks on
     * animations and proceedToNextTurn spins.
     */
    private void onSolutionPicked(LinkedList solutions, Card placedCard,
                                   AdapterView<?> parent, View view, int idx, long id)
    {
        Combo combo = (Combo) solutions.get(idx);
        combo.cards.add(placedCard);
        GameConfig.executor.execute(() -> applyChosenPile(combo));
    }

    /**
     * reviewInfo is set only when the request succeeded. onEndGameOk does nothing until then.
     */
    private void captureResult(Task<ReviewInfo> t)
    {
        if (t.isSuccessful()) {
            reviewInfo = t.getResult();
        }
    }

    /**
     * The review flow starts only if player 0 won and the review request has already succeeded by
     * the time OK is pressed. Pressing earlier just closes the dialog.
     */
    private void onEndGameOk(ReviewManager reviewManager, MainActivity act, DialogInterface d, int i)
    {
        if (reviewManager == null || reviewInfo == null) return;
        if (act.getSupportFragmentManager().isStateSaved()) return;
        reviewManager.launchReviewFlow(act, reviewInfo).addOnCompleteListener(task -> ignoreResult(task));
    }

    /**
     * Completion listener for the review flow. Its outcome is not used.
     */
    private static void ignoreResult(Task<Void> t) {}


    /**
     * Only when player 0 won is the review manager created.
     */
    private void showEndGameDialog(MainActivity act, boolean playerWon, String msg)
    {
        // Returns quietly when the activity is gone or its state is saved, because a dialog shown
        // then would fail.
        if (act==null || act.isFinishing() || act.isDestroyed()) return;
        if (act.getSupportFragmentManager().isStateSaved()) return;
        try
        {
            ReviewManager reviewManager = null;
            if (playerWon)
            {
                reviewManager = ReviewManagerFactory.create(act);
                reviewManager.requestReviewFlow().addOnCompleteListener(t -> captureResult(t));
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
            // Copy into an effectively final variable, so the button lambda can capture it.
            ReviewManager finalReviewManager = reviewManager;
            builder.setTitle(R.string.end_game).setMessage(msg)
                   .setNeutralButton(android.R.string.ok, (d, i) -> onEndGameOk(finalReviewManager, act, d, i));
            builder.show();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Clears every seat's match total. With firstPlayer 0 the index starts at 2, so the first
     * nextPlayer call moves to seat 3, or to seat 0 if seat 3 is inactive. Otherwise the start
     * seat is random.
     */
    private void initDealer()
    {
        GameState state=GameState.instance;
        for (int i=0; i<4; i++)
        {
            Player p=state.getPlayer(i);
            p.rank=0;
        }
        if (state.firstPlayer==0)
        {
            currentPlayer=2;
        }
        else
        {
            currentPlayer=random.nextInt(4);
        }
    }

    /**
     * Card sizes are static, so they apply to every card. With large cards, cardHeight is 0.30;
     * deck 1 then gives cardWidth 0.30*260/400 = 0.195 and halfWidth 0.0975. If there is no
     * activity, the previous sizes stay.
     */
    private void loadPreferences()
    {
        FragmentActivity activity=gameFragment.getActivity();
        if(activity==null) return;
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(activity);
        // pref_deck defaults to 0, which takes the 280/400 branch below. Unknown deck numbers also
        // fall through to that default.
        int selectedSet=prefs.getInt("pref_deck", 0);
        largeCards=prefs.getBoolean("key_bool_largercards", false);

        if (largeCards) {
            Card.halfHeight = 0.15f;
        } else {
            Card.halfHeight = 0.13f;
        }
        Card.cardHeight = 2* Card.halfHeight;

        // card width depends on the aspect ratio of the selected deck
        switch (selectedSet)
        {
        case 1:
            Card.cardWidth = Card.cardHeight * 260 / 400;
            break;
        case 3:
            Card.cardWidth = Card.cardHeight * 221 / 400;
            break;
        case 4:
            Card.cardWidth = Card.cardHeight * 204 / 400;
            break;
        case 5:
            Card.cardWidth = Card.cardHeight * 232 / 400;
            break;
        case 6:
            Card.cardWidth = Card.cardHeight * 221 / 400;
            break;
        case 7:
            Card.cardWidth = Card.cardHeight * 246 / 400;
            break;
        case 8:
            Card.cardWidth = Card.cardHeight * 245 / 400;
            break;
        case 9:
            Card.cardWidth = Card.cardHeight * 196 / 400;
            break;
        case 0:
        case 2:
        default:
            Card.cardWidth = Card.cardHeight * 280 / 400;
            break;
        }

        // halfWidth is derived last, so it always matches whichever width the switch chose.
        Card.halfWidth = .5f * Card.cardWidth;
    }

    /**
     * Closes any results dialog left under the "resdialog" tag before warning. The alert is
     * skipped whenever the activity or fragment can no longer host a dialog.
     */
    private void showNoOpponentDialog()
    {
        try
        {
            FragmentActivity activity=gameFragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()
                    || gameFragment.isDetached() || gameFragment.isStateSaved()) return;
            DialogFragment previous=(DialogFragment)activity.getSupportFragmentManager().findFragmentByTag("resdialog");
            if (previous!=null)
            {
                previous.dismiss();
            }
            new MaterialAlertDialogBuilder(activity).setTitle(activity.getString(android.R.string.dialog_alert_title))
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage("Select at least one opponent")
                    .setNeutralButton(android.R.string.ok, null).show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Goes through getInstance(), so nothing happens once the loop has ended. The capture is
     * credited to seat 0, and proceedToNextTurn then wakes the loop thread that is waiting for
     * player 0.
     */
    private void completeCapture(Combo combo)
    {
        GameLoop loop=GameLoop.getInstance();
        if (loop!=null)
        {
            loop.takeCards(combo.cards, 0, true);
            loop.proceedToNextTurn();
        }
    }

    /**
     * Advances the dealer index, skipping seats of type 0. This loop needs at least one seat with
     * a nonzero type, and startRound has already checked that an opponent is active. The deck is
     * restacked before dealing, and dealing is skipped once the match is over.
     */
    private void nextPlayer()
    {
        GameState state=GameState.instance;
        do
        {
            currentPlayer=(currentPlayer+1)%4;
        }
        while (state.getPlayer(currentPlayer).type==0);
        state.currentPlayer=currentPlayer;
        stackDeck();
        if (!matchOver) dealCards(true);
    }

    /**
     * Picks the combo with the highest getValue(). Because the comparison is strict, the earliest
     * combo wins a tie. The played card joins the pile before takeCards, so it flies to the pile
     * with the captured cards. If the list is empty, the card simply stays on the table.
     */
    private void captureWithBestPile(CardPlan cardPlan)
    {
        Card card=cardPlan.card;
        LinkedList possiblePiles=cardPlan.combos;
        GameState state=GameState.instance;
        if (!possiblePiles.isEmpty())
        {
            state.getCurrentPlayer();
            Combo bestPile=(Combo)possiblePiles.getFirst();
            float bestValue=bestPile.getValue();
            for (Object possiblePile : possiblePiles)
            {
                Combo pile=(Combo)possiblePile;
                if (pile.getValue()> bestValue)
                {
                    bestValue=pile.getValue();
                    bestPile=pile;
                }
            }
            bestPile.cards.add(card);
            takeCards(bestPile.cards, state.currentPlayer, true);
        }
    }

    /**
     * Computer move. It chooses the best pile by the same rule as captureWithBestPile, so the card
     * is animated next to exactly the cards it will then capture. With no combos, getPilePosition
     * picks an open spot in that seat's area of the table.
     */
    private void playCard(CardPlan cardPlan)
    {
        Card card=cardPlan.card;
        card.state=SceneObject.ObjectState.CARD_ON_TABLE;
        GameState state=GameState.instance;
        state.deck.insertCard(card);
        ArrayList<Card> groupCaptured=null;
        if (!cardPlan.combos.isEmpty())
        {
            Combo bestPile=(Combo)cardPlan.combos.getFirst();
            float bestValue=bestPile.getValue();
            for (Object combo : cardPlan.combos)
            {
                Combo pile=(Combo)combo;
                if (pile.getValue()> bestValue)
                {
                    bestValue=pile.getValue();
                    bestPile=pile;
                }
            }
            groupCaptured=bestPile.cards;
        }
        PointF p=getPilePosition(state.currentPlayer, groupCaptured);
        soundPlayer.playCardPlace(gameFragment.getContext());
        tableView.animator.add(cardPlan.card, p.x, p.y, cardPlan.card.posZ, 0, playDuration, SceneObject.ObjectState.CARD_ON_TABLE,
                false);
        // The capture must wait until the card has landed, otherwise the take animation would
        // start from where the card was still moving.
        tableView.animator.waitUntilEmpty();
        captureWithBestPile(cardPlan);
    }

    /**
     * Lists every seat whose rank equals the highest rank. Since this runs only after endRound
     * found a single leader, normally one name is added. A victory is recorded only when seat 0 is
     * among them.
     */
    private void showMatchResult()
    {
        GameState state=GameState.instance;
        MainActivity activity=(MainActivity)gameFragment.getActivity();
        int highestRank=0;
        for (int i=0; i<4; i++)
        {
            int playerRank=state.getPlayer(i).rank;
            if (playerRank> highestRank)
            {
                highestRank=playerRank;
            }
        }

        StringBuilder builder=new StringBuilder(gameFragment.getString(R.string.resdlg_winner));
        boolean playerWon=false;
        for (int p=0; p<4; p++)
        {
            Player player=state.getPlayer(p);
            if (player.rank==highestRank)
            {
                builder.append("\n ").append(player.name);
                if (p==0)
                {
                    GameStats gameStats=GameStats.getInstance(activity);
                    gameStats.addVictory();
                    soundPlayer.playApplause(activity);
                    playerWon=true;
                }
            }
        }

        String endGameDescription=builder.toString();
        if (LeaderboardSync.isSignedIn() && playerWon)
        {
            long numVictories=GameStats.getInstance(activity).getVictories();

            LeaderboardSync.submitScore(activity, R.string.leaderboard_victories, numVictories);

            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor ed=prefs.edit();
            // The FIRSTVICTORY flag makes the first-victory achievement unlock once. The editor is
            // applied only in this branch because nothing else was written to it.
            if (!prefs.getBoolean("FIRSTVICTORY", false))
            {
                ed.putBoolean("FIRSTVICTORY", true);
                LeaderboardSync.unlockAchievement(activity, R.string.achievement_first_victory);
                ed.apply();
            }
            LeaderboardSync.incrementAchievement(activity, R.string.achievement_10_victories);
            LeaderboardSync.incrementAchievement(activity, R.string.achievement_100_victories);
        }

        final boolean finalPlayerWon=playerWon;

        // Posted, because the loop thread cannot build a dialog itself.
        handler.post(() -> showEndGameDialog(activity, finalPlayerWon, endGameDescription));
    }

    /**
     * Animates every card still in the deck queue, face down, into a pile near the bottom-left
     * corner. Each card is offset 0.0002 in x and y from the one before, giving a slight stacked
     * edge. The queue is locked while the animations are queued, then the thread waits until they
     * finish.
     */
    private void stackDeck()
    {
        GameState state=GameState.instance;
        float x=Card.halfWidth;
        float y=1.2f*Card.halfHeight;
        synchronized (state.deck.cardQueue)
        {
            for (Card card : state.deck.cardQueue)
            {
                card.state=SceneObject.ObjectState.CARD_BACK;
                card.enabled=true;
                tableView.animator.add(card, x, y, card.posZ, 0, dealAnimDuration, SceneObject.ObjectState.CARD_BACK,
                        false);
                x=(float)(x+0.0002);
                y=(float)(y+0.0002);
            }
        }
        soundPlayer.playCardOpen(gameFragment.getContext());
        tableView.animator.waitUntilEmpty();
    }

    /**
     * With normal cards (height 0.26) the table starts at top 0.28 and spans scaleX-0.04 by
     * scaleY-0.54. The preferences must be loaded first, because every size here comes from Card.
     */
    private void layoutTable()
    {
        loadPreferences();
        cardSpacing=0.01f;
        float cardHeight=Card.cardHeight;
        float top=cardHeight+0.02f;
        tableLeft=0.02f;
        tableTop=top;
        // The hand row lies below the table's top edge: a dragged card released lower is back in
        // the hand.
        Card.liftLimitY=tableTop;
        tableWidth=GameConfig.scaleX-0.04f;
        tableHeight=GameConfig.scaleY-cardHeight-top;

        GameState state=GameState.instance;
        for (int i=0; i<4; i++)
        {
            Player p=state.getPlayer(i);
            // pileX/pileY is the off-screen point where a player's taken cards fly. Seat 0 is
            // below the bottom edge; seats 1, 2 and 3 are above the top edge, at the left, centre
            // and right.
            switch (state.getPlayer(i).position)
            {
            case 0:
                p.pileX=GameConfig.scaleX*0.5f-Card.halfWidth;
                p.pileY=-Card.cardHeight-0.1f;
                break;
            case 1:
                p.pileX=-Card.cardWidth;
                p.pileY=GameConfig.scaleY+Card.cardHeight+0.1f;
                break;
            case 2:
                p.pileX=GameConfig.scaleX*0.5f-Card.halfWidth;
                p.pileY=GameConfig.scaleY+Card.cardHeight+0.1f;
                break;
            case 3:
                p.pileX=GameConfig.scaleX;
                p.pileY=GameConfig.scaleY+Card.cardHeight+0.1f;
                break;
            }
        }
        // Cards are reset after the layout, so each starts the match from a clean state. Null
        // slots in allCards are skipped.
        for (Card s : state.deck.allCards)
        {
            if (s!=null)
            {
                s.reset();
            }
        }
    }

    /**
     * Seat 0 always counts as one player, and each opponent with a nonzero type adds one. The
     * round is started only when the activity is usable and at least one opponent exists.
     */
    private void startRound()
    {
        GameState state=GameState.instance;
        int numPlayers=1;
        for (int i=1; i<4; i++)
        {
            if (state.getPlayer(i).type!=0)
                numPlayers++;
        }
        FragmentActivity activity=gameFragment.getActivity();
        if (activity==null||activity.isFinishing()||gameFragment.isDetached()||activity.isDestroyed())
        {
            // No round is started: the loop ends instead of playing on a stale table.
            running=false;
            return;
        }
        if (numPlayers<=1) //no opponent
        {
            running=false;
            FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("warning NP="+numPlayers, null);
            FragmentManager fragmentManager=activity.getSupportFragmentManager();
            if (!fragmentManager.isStateSaved()&&!fragmentManager.isDestroyed())
            {
                // The warning is shown on the UI thread, and the back stack is popped to leave the
                // game screen. A pop failure is only logged to analytics.
                activity.runOnUiThread(() -> showNoOpponentDialog());
                try
                {
                    fragmentManager.popBackStack();
                }
                catch (Exception ex)
                {
                    mFirebaseAnalytics.logEvent("error_2", null);
                }
            }
            return;
        }

        // state.startGame runs before nextPlayer, which then stacks the deck and deals the first
        // hands and table.
        state.startGame(activity);
        nextPlayer();
    }

    /**
     * Scores the round. A category bonus goes to a seat only when exactly one seat holds the
     * maximum. For example, coin counts 5, 5, 3, 2 give foundCoins 2, so nobody gets hasMostCoins.
     */
    private void endRound()
    {
        MainActivity activity=(MainActivity)gameFragment.getActivity();
        if (activity==null) return;
        GameState state=GameState.instance;
        int maxCoins=0;
        int maxTaken=0;
        int maxScore=0;
        for (int i=0; i<4; i++)
        {
            Player player=state.getPlayer(i);
            player.updateCounts(activity);
            maxCoins=Math.max(maxCoins, player.coinCount);
            maxTaken=Math.max(maxTaken, player.takenCount);
            maxScore=Math.max(maxScore, player.score);
        }

        int foundCoins=0;
        int playerFoundCoins=0;
        int foundTaken=0;
        int playerFoundTaken=0;
        int foundScore=0;
        int playerFoundScore=0;
        for (int i=0; i<4; i++)
        {
            Player player=state.getPlayer(i);
            if (maxCoins==player.coinCount)
            {
                foundCoins++;
                playerFoundCoins=i;
            }
            if (maxTaken==player.takenCount)
            {
                foundTaken++;
                playerFoundTaken=i;
            }
            if (maxScore==player.score)
            {
                foundScore++;
                playerFoundScore=i;
            }
        }
        if (foundCoins==1)
        {
            Player player=state.getPlayer(playerFoundCoins);
            player.hasMostCoins=true;
        }
        if (foundTaken==1)
        {
            Player player=state.getPlayer(playerFoundTaken);
            player.hasMostCards=true;
        }
        if (foundScore==1)
        {
            Player player=state.getPlayer(playerFoundScore);
            player.hasBestScore=true;
        }

        // Reset here, so that only this round's standings can end the match.
        matchOver=false;
        int maxRank=0;
        for (int i=0; i<4; i++)
        {
            Player player=state.getPlayer(i);
            // Round score is each set flag (cards, coins, seven, best score) plus points. For example,
            // hasMostCards, hasSeven and 2 points give extra=4, plus one per optional rule that applies.
            player.extra=(player.hasMostCards ? 1: 0)+(player.hasMostCoins ? 1: 0)+(player.hasSeven ? 1: 0)
                    +(player.hasBestScore ? 1: 0)+player.points;
            if (state.hasRebello&&player.hasTen)
            {
                player.extra++;
            }
            if (state.hasAssobello&&player.hasOne)
            {
                player.extra++;
            }
            if (state.hasNapola)
            {
                player.extra+=player.run;
            }
            player.rank+=player.extra;
            if (player.rank> maxRank)
            {
                maxRank=player.rank;
            }
        }
        // The match ends only when the top rank reaches pointsToWin and one player alone holds it.
        // A tie at the top shows the keep-playing snackbar, and play continues with matchOver
        // still false.
        if (maxRank>= state.pointsToWin)
        {
            int numLeaders=0;
            for (int i=0; i<4; i++)
            {
                if (state.getPlayer(i).rank==maxRank)
                {
                    numLeaders++;
                }
            }
            if (numLeaders>1)
            {
                if (gameFragment!=null)
                {
                    handler.post(() -> showKeepPlayingSnack());
                }
            }
            else if (numLeaders==1)
            {
                matchOver=true;
            }
        }
        // The level picks a per-level preference key: 0 gives dkl1, 1 gives dkl2, and anything
        // else gives dkl3. The key accumulates player 0's round points across matches.
        int level=state.getLevel();
        String prefKey="dkl";
        switch(level)
        {
        case 0:
            prefKey+="1";
            break;
        case 1:
            prefKey+="2";
            break;
        default:
            prefKey+="3";
        }

        Player player=state.getPlayer(0);
        GameStats gameStats=GameStats.getInstance(activity);
        gameStats.addRound();
        gameStats.addPoints(player.extra);
        gameStats.addScopas(player.points);
        if (player.hasSeven) gameStats.addSeven();
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(activity);
        int cumulative=prefs.getInt(prefKey, 0)+player.extra;
        SharedPreferences.Editor ed=prefs.edit();
        ed.putInt(prefKey, cumulative);

        if (LeaderboardSync.isSignedIn())
        {
            activity.getResources();
            if (cumulative>0) //submit positive only!
            {    
                LeaderboardSync.submitScore(activity, leaderboardIds[level], cumulative);
            }
            // FIRSTGAME marks the first-match achievement as unlocked once. The edit is applied
            // together with the cumulative points below.
            if (!prefs.getBoolean("FIRSTGAME", false))
            {
                ed.putBoolean("FIRSTGAME", true);
                LeaderboardSync.unlockAchievement(activity, R.string.achievement_first_match);
            }
            LeaderboardSync.incrementAchievement(activity, R.string.achievement_50_matches);
        }
        ed.apply();

        ResultsDialogFragment resultsDialog=ResultsDialogFragment.newInstance(matchOver);
        // The results dialog is not shown when the fragment or activity can no longer host it. The
        // round then ends without waiting.
        if (gameFragment.isDetached()||activity.isFinishing()||activity.isDestroyed()||gameFragment.isStateSaved()) return;
        try
        {
            resultsDialog.show(activity.getSupportFragmentManager(),"resdialog");
        }
        catch (Exception ex)
        {
            // A dialog that was never shown never reports finished, so there is nothing to wait for.
            ex.printStackTrace();
            return;
        }
        if (matchOver) //only on end game!
        {
            showMatchResult();
        }
        try
        {
            if (matchOver)
            {
                // When the match is over, the animator stops half a second later, after the final
                // take animations have had time to play.
                handler.postDelayed(tableView.animator::stop, 500);
            }
            // Blocks the loop thread until the results dialog reports finished. Only after that
            // can the next round start or the game exit.
            resultsDialog.finished.await();
            if (matchOver) handler.post(() -> exitGameNow());
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Scans about nx by ny grid points, starting from a random point in the rectangle and stepping
     * by roughly half a card, wrapping at the right and bottom edges. For each point it sums the
     * overlap area with every table card. It keeps the point with the least overlap, but only if
     * that overlap is under a tenth of a card's area.
     */
    private PointF findFreePosition(float left, float top, float right, float bottom)
    {

        final float w=right-left;
        final float h=bottom-top;
        final float x=left+layoutRandom.nextFloat()*w;
        final float y=top+layoutRandom.nextFloat()*h;
        float ys=0;
        while (ys==0) ys=Card.halfHeight+(layoutRandom.nextFloat()-0.5f)*.01f;
        float xs=0;
        while (xs==0) xs=Card.halfWidth+(layoutRandom.nextFloat()-0.5f)*.01f;
        final int nx=(int)(w/xs);
        final int ny=(int)(h/ys);

        final float maxOverlap=Card.cardWidth*Card.cardHeight*0.1f;
        PointF point=new PointF(x, y);
        PointF best=new PointF(0, 0);
        GameState state=GameState.instance;
        float minVal=Float.MAX_VALUE;
        for (int j=0; j<ny; j++)
        {
            point.y+=ys;
            if (point.y> bottom)
            {
                point.y=top;
            }
            point.x=x;
            for (int i=0; i<nx; i++)
            {
                point.x+=xs;
                if (point.x> right)
                {
                    point.x=left;
                }
                float delta=0;
                synchronized (state.tableCards)
                {
                    for (Card card : state.tableCards)
                    {
                        boolean overlaps=Math.abs(point.x-card.posX)<Card.cardWidth&&
                                Math.abs(point.y-card.posY)<Card.cardHeight;
                        if (overlaps)
                        {
                            delta+=(Card.cardWidth-Math.abs(point.x-card.posX))*(Card.cardHeight
                                    -Math.abs(point.y-card.posY));
                        }
                    }
                }
                if (delta<minVal)
                {
                    if (delta<maxOverlap)
                    {
                        best.x=point.x;
                        best.y=point.y;
                        minVal=delta;
                    }
                }
            }
        }
        // best stays at (0, 0) when no point was under the limit, so an x of 0 is read as nothing
        // found and null is returned.
        if (best.x==0) return null;
        else return best;
    }

    /**
     * Same grid scan over the whole table, with the limit tightened to 5% of a card's area. It
     * returns the first point under that limit, otherwise the least-overlapping point seen. If the
     * grid has no cells, the random starting point is returned unchanged.
     */
    private PointF findRandomFreePoint()
    {
        final float x=tableLeft+Card.halfWidth+(tableWidth-Card.cardWidth)*layoutRandom.nextFloat();
        final float y=tableTop+Card.halfHeight+(tableHeight-Card.cardHeight)*layoutRandom.nextFloat();
        // Wrapped rows restart 0.05 below the top card edge, so rescanned points keep clear of the
        // hand area above the table.
        float minY=tableTop+Card.halfHeight+0.05f;
        float minX=tableLeft+Card.halfWidth;
        float maxY=tableTop+tableHeight-Card.halfHeight;
        float maxX=tableLeft+tableWidth-Card.halfWidth;

        float ys=0;
        while (ys==0) ys=Card.halfHeight+(layoutRandom.nextFloat()-0.5f)*.01f;
        float xs=0;
        while (xs==0) xs=Card.halfWidth+(layoutRandom.nextFloat()-0.5f)*.01f;
        final int nx=(int)(tableWidth/xs);
        final int ny=(int)(tableHeight/ys);

        final float maxOverlap=Card.cardWidth*Card.cardHeight*0.05f;
        PointF point=new PointF(x, y);
        GameState state=GameState.instance;
        float minVal=Float.MAX_VALUE;
        float py=y;
        for (int j=0; j<ny; j++)
        {
            py+=ys;
            if (py> maxY)
            {
                py= minY;
            }
            float px=x;
            for (int i=0; i<nx; i++)
            {
                px+=xs;
                if (px> maxX)
                {
                    px= minX;
                }
                float delta=0;
                synchronized (state.tableCards)
                {
                    for (Card card : state.tableCards)
                    {
                        boolean overlaps=Math.abs(px-card.posX)<Card.cardWidth&&
                                Math.abs(py-card.posY)<Card.cardHeight;
                        if (overlaps)
                        {
                            delta+=(Card.cardWidth-Math.abs(px-card.posX))*(Card.cardHeight
                                    -Math.abs(py-card.posY));
                        }
                    }
                }
                if (delta<minVal)
                {
                    point.x=px;
                    point.y=py;
                    if (delta<maxOverlap) return point;
                    minVal=delta;
                }
            }
        }
        return point;
    }

    /**
     * Waits for running animations before dealing. numActive counts every player whose type is not
     * 0.
     */
    private void dealCards(boolean dealTable)
    {
        // Dealing is skipped if the fragment can no longer be used, because resources and sounds
        // below need it.
        if (gameFragment.isStateSaved()||gameFragment.isDetached()) return;
        Resources res=gameFragment.getResources();
        tableView.announceForAccessibility(res.getString(R.string.accessibility_dealing));
        tableView.animator.waitUntilEmpty();
        GameState state=GameState.instance;
        state.dealRound();
        float xtable;
        float ytable;
        float dx;
        float dy;
        int p=0;
        int numActive=0;
        for (int i=0; i<4; i++)
        {
            Player player=state.getPlayer(i);
            if (player.type!=0) numActive++;
        }

        for (int i=0; i<4; i++)
        {
            Player player=state.getPlayer(i);
            if (player.type!=0)
            {
                // Card c of the p-th active player starts at c*numActive*dealDelay + p*dealDelay,
                // so cards go round-robin. With 3 players and 200 ms, card 1 of p=1 starts at 800
                // ms.
                dealToPlayer(i, p, numActive);
                p++;
            }
        }

        soundPlayer.playCardOpen(gameFragment.getContext());
        tableView.animator.waitUntilEmpty();

        if (dealTable)
        {
            // The table cards start just left of the table's centre. After the second card the row
            // resets to the same x and moves down one card height, so with four cards there are
            // two in each row. Any further cards extend the second row to the right.
            xtable=tableLeft+tableWidth/2f-Card.halfWidth-cardSpacing/2f;
            ytable=tableTop+tableHeight/2f-Card.halfHeight+4f*cardSpacing;
            dx=Card.cardWidth+cardSpacing;
            dy=Card.cardHeight+cardSpacing;
            p=0;

            synchronized (state.tableCards)
            {
                float x=xtable;
                float y=ytable;
                float z=0;
                long offset=0;
                for (Card card : state.tableCards)
                {
                    card.state=SceneObject.ObjectState.CARD_ON_TABLE;
                    card.setRotation(0, 0, 0, 1);
                    // Each table card starts dealDelay after the previous one, so they land one by
                    // one.
                    tableView.animator.add(card, x, y, z, offset, dealDelay, SceneObject.ObjectState.CARD_ON_TABLE, true);
                    offset+=dealDelay;
                    x+=dx;
                    // the table cards are laid out in two rows
                    if (p==1)
                    {
                        x=tableLeft+tableWidth/2f-Card.cardWidth/2f-cardSpacing/2f;
                        y+=dy;
                    }
                    p++;
                }
            }
            tableView.animator.waitUntilEmpty();
        }
    }

    /**
     * Copies the hand under its lock, then animates each card to that seat's hand position. Cards
     * step along by dx and in depth by dz. Only seat 0's cards become CARD_INHAND, so only that
     * hand is shown face up; the others stay as CARD_BACK.
     */
    private void dealToPlayer(int i, int p, int numActive)
    {
        GameState state=GameState.instance;
        float dx;
        float z=10;
        float dz=-10;
        float xhand;
        float yhand;

        Player player=state.getPlayer(i);
        ArrayList<Card> hand=null;
        synchronized (player.cards)
        {
            hand=new ArrayList<>(player.cards);
        }
        switch (player.position)
        {
        case 0:
            // Seat 0's hand spacing is a full card width minus spacing, or 80% of the width when
            // large cards are on. xhand starts one step left of centre.
            dx=largeCards ?Card.cardWidth*0.8f-cardSpacing: Card.cardWidth-cardSpacing;
            xhand=GameConfig.scaleX*0.5f-dx;
            yhand=1.15f*Card.halfHeight;
            break;
        case 1:
            dx=cardSpacing;
            xhand=-dx;
            yhand=GameConfig.scaleY-Card.halfHeight+dx;
            z=-10;
            dz=10;
            break;
        case 2:
            dx=cardSpacing;
            xhand=GameConfig.scaleX/2f;
            yhand=GameConfig.scaleY;
            z=-10;
            dz=10;
            break;
        case 3:
            dx=-cardSpacing;
            xhand=GameConfig.scaleX;
            yhand=GameConfig.scaleY-Card.halfHeight+cardSpacing;
            z=-10;
            dz=10;
            break;
        // Reached only for positions outside 0 to 3. The cards then stack at the origin.
        default:
            z=0;
            dz=1;
            dx=0;
            xhand=0;
            yhand=0;
        }

        SceneObject.ObjectState bkg=SceneObject.ObjectState.CARD_BACK;
        if (i==0)
        {
            bkg=SceneObject.ObjectState.CARD_INHAND;
        }
        int c=0;
        for (Card card : hand)
        {
            state.deck.insertCard(card);
            tableView.animator.add(card, xhand, yhand, z, c*numActive*dealDelay+p*dealDelay, dealDelay, bkg, true);
            xhand+=dx;
            z+=dz;
            c++;
        }
    }

    /**
     * Shown when several seats tie at the top rank. The fragment checks avoid showing a Snackbar
     * on a view that is being torn down.
     */
    private void showKeepPlayingSnack()
    {
        if (gameFragment.isStateSaved()||gameFragment.isDetached()||gameFragment.getContext()==null) return;
        GameView gv=gameFragment.gameView;
        if (gv!=null)
        {
            try
            {
                Snackbar.make(gv, R.string.draw_keep_playing, Snackbar.LENGTH_LONG)
                        .setAnchorView(R.id.frameLayoutBottom).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the card sizes and the sounds, for example when the activity is recreated.
     */
    void refreshWith(FragmentActivity activity)
    {
        loadPreferences();
        if (soundPlayer!=null)
        {
            soundPlayer.load(activity);
        }
    }

    /**
     * Returns only after the loop thread has parked for player 0's move. Clearing running before
     * the signal makes the await loop exit instead of waiting again, and run() then leaves its
     * loops.
     */
    void stopLoop()
    {
        while (!waitingForInput)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ex)
            {
            }
        }
        running=false;
        lock.lock();
        try
        {
            turnCondition.signal();
        }
        finally
        {
            lock.unlock();
        }
        tableView.animator.stop();
    }

    /**
     * Entry point of the loop thread. It polls every 100 ms until the surface is ready, so the
     * table sizes from GameConfig are usable. An InterruptedException ends the loop, and instance
     * is cleared on every exit path.
     */
    @Override
    public void run()
    {
        matchOver=false;
        while (!tableView.isSurfaceReady())
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
        layoutTable();

        try
        {

            GameState state=GameState.instance;
            initDealer();
            while (true)
            {
                // Both flags are reset before each round, so a stale stop or input state from the
                // last round cannot carry over.
                running=true;
                waitingForInput=false;
                startRound();
                if (!running)
                {
                    break;
                }

                while (true)
                {
                    tableView.animator.waitUntilEmpty();
                    int status=state.updateStatus();
                    // Status 0 ends the round. The cards left on the table go to the last taker
                    // with canBeScopa false, then endRound scores the round.
                    if (status==0)
                    {
                        ArrayList<Card> leftOnTable=null;
                        synchronized (state.tableCards)
                        {
                            leftOnTable=new ArrayList<>(state.tableCards);
                        }

                        takeCards(leftOnTable, lastTakerIndex, false);
                        endRound();
                        break;
                    }

                    int numCards=0;
                    for (int i=0; i<4; i++)
                    {
                        Player p=state.getPlayer(i);
                        synchronized (p.cards)
                        {
                            numCards+=p.cards.size();
                        }
                    }
                    // All hands are empty but the round goes on, so only hands are dealt
                    // (dealTable=false). The turn order is then restored from currentPlayer.
                    if (numCards==0)
                    {
                        // The table is not dealt again here. The dealer index is copied back, so
                        // the turn order continues from the dealer.
                        dealCards(false);
                        state.currentPlayer=currentPlayer;
                    }
                    Player player;
                    do
                    {
                        // Skips inactive seats, and computer seats whose hands are empty. Seat 0's
                        // turn is not skipped for an empty hand.
                        state.nextPlayer();
                        player=state.getCurrentPlayer();
                    }
                    while (player.type==0||(player.cards.isEmpty()&&
                            player.type!=1));

                    final String strPlayer=player.name;
                    handler.post(() -> setPlayerName(strPlayer));

                    // This local shadows the field, so the lambda captures this turn's seat, not
                    // the dealer index.
                    final int currentPlayer=state.currentPlayer;
                    GameConfig.executor.execute(() -> showCurrentPlayer(currentPlayer));

                    if (player.type==1)
                    {
                        tableView.announceForAccessibility(gameFragment.getString(R.string.accessibility_your_turn));
                        waitingForInput=true;
                        lock.lock();
                        try
                        {
                            // The loop guards against spurious wakeups. It exits only when
                            // proceedToNextTurn clears waitingForInput or stopLoop clears running.
                            while (waitingForInput&&running)
                            {
                                turnCondition.await();
                            }
                        }
                        finally
                        {
                            lock.unlock();
                        }
                    }
                    else
                    {
                        CardPlan cardPlan=player.pickBestGroup(gameFragment.getContext());
                        if (cardPlan!=null)
                        {
                            tableView.announceForAccessibility(player.name+": "+cardPlan.card.label);
                            state.playCardToTable(state.currentPlayer, cardPlan.card);
                            playCard(cardPlan);
                        }
                        else
                        {
                            // No plan means the turn passes with nothing played.
                            Log.w(TAG, "Warning invalid card");
                        }
                    }
                    if (!running)
                    {
                        break;
                    }
                }

                if (!running)
                {
                    break;
                }
            }
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        // Cleared last, so completeCapture and other callers of getInstance() stop reaching a loop
        // that no longer runs.
        instance=null;
    }

    /**
     * With no pile, it looks for a spot in the seat's area of the table: seat 0 in the upper
     * middle band, seat 1 bottom left, seat 2 bottom middle, seat 3 bottom right. A single card
     * gives a point three quarters of a width right of it and 0.2 of a height up. Several cards
     * give their mean position. For example, cards at (0.5, 0.6) and (0.7, 0.8) give (0.6, 0.7).
     */
    public final PointF getPilePosition(int player, ArrayList pile)
    {
        PointF p;
        if (pile==null||pile.isEmpty())
        {
            float top=tableTop+0.1f*Card.halfHeight;
            float left=tableLeft+Card.halfWidth;
            float bottom=tableTop+tableHeight-Card.halfHeight;
            float right=tableLeft+tableWidth-Card.halfWidth;
            float w=right-left;
            float h=bottom-top;
            switch (player)
            {
            case 0:
                p=findFreePosition(left+w*0.25f, top, right-w*0.25f, bottom-h*0.5f);
                break;
            case 1:
                p=findFreePosition(left, top+h*0.5f, right-w*0.5f, bottom);
                break;
            case 2:
                p=findFreePosition(left+w*0.25f, top+h*0.5f, right-w*0.25f, bottom);
                break;
            case 3:
                p=findFreePosition(left+w*0.5f, top+h*0.5f, right, bottom);
                break;
            default:
                p=null;
            }
        }
        else
        {
            Card card=(Card)pile.get(0);
            p=new PointF(0, 0);
            int num=pile.size();
            if (num==1)
            {
                p.x=card.posX+Card.cardWidth*0.75f;
                p.y=card.posY-Card.cardHeight*0.2f;
            }
            else
            {
                float minX=card.posX;
                float minY=card.posY;
                for (Object o : pile)
                {
                    Card c=(Card)o;
                    if (c.posX<minX)
                    {
                        minX=c.posX;
                    }
                    if (c.posY<minY)
                    {
                        minY=c.posY;
                    }
                }
                for (Object o : pile)
                {
                    Card c=(Card)o;
                    p.x+=(c.posX-minX);
                    p.y+=(c.posY-minY);
                }
                p.x=p.x/num+minX;
                p.y=p.y/num+minY;
            }
        }
        // A missing point, or one with y exactly 0, falls back to a scan of the whole table.
        if (p==null||p.y==0) return findRandomFreePoint();
        else return p;
    }

    /**
     * Run on the executor. The fragment receives the seat index whose turn it is.
     */
    private void showCurrentPlayer(final int player)
    {
        gameFragment.updateTurnDescription(player);
    }

    private void playPlaceSound()
    {
        soundPlayer.playCardPlace(gameFragment.getContext());
    }

    /**
     * Runs on the executor thread started by onSolutionPicked.
     */
    private void applyChosenPile(Combo pile)
    {
        completeCapture(pile);
    }

    public static GameLoop getInstance()
    {
        return instance;
    }

    /**
     * Called after the final results dialog, so the end-of-game confirmation closes the game.
     */
    private void exitGameNow()
    {
        gameFragment.confirmEndGame(false);
    }

    void releaseSounds()
    {
        soundPlayer.release();
    }

    public boolean isWaitingForInput()
    {
        return waitingForInput;
    }

    /**
     * Called off the loop thread after player 0's move. It spins until the loop is actually
     * waiting, pauses another 10 ms, then clears the flag before signalling so the await loop
     * ends.
     */
    public void proceedToNextTurn()
    {
        while (!waitingForInput)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ex)
            {
            }
        }
        try
        {
            Thread.sleep(10);
        }
        catch (InterruptedException ex)
        {
        }
        waitingForInput=false;
        lock.lock();
        try
        {
            turnCondition.signal();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Records the taker and credits the cards to the player's state first, so the scopa check and
     * any early return below still leave the score updated. A scopa point is added only when
     * canBeScopa is set and state.isRoundOver() reports true after collecting.
     */
    public void takeCards(List cards, final int player, boolean canBeScopa)
    {
        GameState state=GameState.instance;
        Player who=state.getPlayer(player);
        lastTakerIndex=player;
        for (Object c : cards)
        {
            state.collectCard(player, (Card)c);
        }
        boolean scopa=canBeScopa&&state.isRoundOver();
        if (scopa) who.points++;
        FragmentActivity activity=gameFragment.getActivity();
        if (activity==null) return;
        if (gameFragment.isStateSaved()) return;
        soundPlayer.playCardTakeout(activity);

        Resources res=gameFragment.getResources();

        // A card more than half a card height from the vertical middle is first nudged half a
        // height toward it. With scaleY 1.6 and halfHeight 0.13, a card at 1.2 moves to 1.07. A
        // card within that band is not moved.
        float mid=GameConfig.scaleY*0.5f;
        float y;
        float delta=Card.halfHeight;
        for (Object c : cards)
        {
            Card card=(Card)c;
            y=card.posY;
            if (y> mid+delta)
            {
                y=y-delta;
            }
            else if (y< mid-delta)
            {
                y=y+delta;
            }

            state.deck.insertCard(card);
            if (y!=card.posY)
            {
                tableView.animator.add(card, card.posX, y, 0, 0, takeDuration, card.state, false);
            }
        }
        tableView.animator.waitUntilEmpty();

        // All taken cards fly together to the player's off-screen pile point. This call does not
        // wait for them, except in the scopa path below.
        for (Object c : cards)
        {
            Card card=(Card)c;
            tableView.animator.add(card, who.pileX, who.pileY, 0, 0, moveDuration, SceneObject.ObjectState.CARD_TAKEN,
                    false);
        }

        if (gameFragment.isStateSaved()) return;

        if (GameConfig.accessibilityEnabled)
        {
            StringBuilder label=new StringBuilder();
            for (Object c : cards)
            {
                if (label.length()!=0) label.append(", ");
                Card card=(Card)c;
                label.append(card.label);
            }
            tableView.announceForAccessibility(res.getString(R.string.accessibility_s_takes_s, who.name, label));
        }

        // The scopa marker is shown only after the take animations have finished. It starts at the
        // screen centre and flies to the taker's pile, then hides itself, 200 ms slower than the
        // cards.
        if (scopa)
        {
            handler.post(() -> showCaptureSnackbar(who, res));

            tableView.animator.waitUntilEmpty();
            tableView.renderer.scopaMarker.setPosition(GameConfig.scaleX*0.5f, GameConfig.scaleY*0.5f, 0.1f);
            tableView.renderer.scopaMarker.updateMatrix();
            SceneObject scopaMarker=tableView.renderer.scopaMarker;
            scopaMarker.state=SceneObject.ObjectState.OBJ_VISIBLE;
            tableView.animator.add(scopaMarker, who.pileX, who.pileY, 0, 0, moveDuration+200,
                    SceneObject.ObjectState.OBJ_HIDDEN, false);

            if (GameConfig.accessibilityEnabled)
            {
                tableView.announceForAccessibility(res.getString(R.string.scopa));
            }

            tableView.animator.waitUntilEmpty();
        }
    }

    /**
     * Player 0's card is placed on the table before the result is known. With several possible
     * captures it shows a chooser and returns null, and the capture then happens through
     * onSolutionPicked. With one capture it returns that combo's cards, including the played card.
     * With none it returns emptyList.
     */
    public ArrayList findCaptures(Card card)
    {
        GameState state=GameState.instance;
        LinkedList piles=state.findCaptures(card);
        state.playCardToTable(0, card);
        GameConfig.executor.execute(() -> playPlaceSound());

        if (piles.size()>1)
        {
            FragmentActivity activity=gameFragment.getActivity();
            SolutionDialog solutionDialog=new SolutionDialog();
            solutionDialog.setupAdapter(activity, card, piles);
            solutionDialog.setItemClickListener((parent, view, idx, id) -> onSolutionPicked(piles, card, parent, view, idx, id));
            if (activity!=null&&!gameFragment.isStateSaved()&&!gameFragment.isDetached())
            {
                solutionDialog.show(activity.getSupportFragmentManager(), "sols");
            }
            return null;
        }
        else if (piles.size()==1)
        {
            Combo combo=(Combo)piles.getFirst();
            combo.cards.add(card);
            return combo.cards;
        }
        else
        {
            return emptyList;
        }
    }
    /**
     * The same list is returned for every no-capture play, so callers must not add to it.
     */
    private static final ArrayList emptyList=new ArrayList();
}
