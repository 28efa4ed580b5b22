/*
 * Hosts the game screen: onCreateView puts a GameView into the layout, and onViewCreated sets the
 * toolbar, accessibility and settings, then starts a GameLoop on its own thread. Playing a card
 * moves across threads: the chooser dialog hands the chosen card to GameConfig.executor,
 * animateCardPlay moves it toward the player's pile and posts to the main handler, and playCards
 * asks the controller for captures and sends applying them back to the executor, which then
 * advances the turn. Lifecycle callbacks pause and resume the view, controller and banner, and
 * keep the static activeGame reference set only while resumed. On destroy, waiting for the game
 * thread to end happens off the UI thread.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.MenuCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;
import app.model.SceneObject;
import app.textures.GameView;
import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import results.ResultsFragment;
import dialog.AlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameFragment extends Fragment {

    /**
     * Reference to the currently active game fragment instance.
     */
    public static WeakReference<GameFragment> activeGame;

    /**
     * Handler used to post tasks back to the main (UI) thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * View responsible for rendering the game.
     */
    public GameView gameView;
    /**
     * Thread running the game loop.
     */
    private Thread gameThread;

    /**
     * Game controller, run on {@link #gameThread}.
     */
    private GameLoop controller;

    /**
     * Name view that carries the turn description as its content description and offers an
     * accessibility click action that opens the card chooser; it stays null when the layout has no
     * such view.
     */
    private TextView playerNameView;

    /**
     * Toolbar of the game screen.
     */
    private Toolbar toolbar;

    /**
     * Android needs a public no-argument constructor to recreate fragments; all view, thread and
     * toolbar state stays null until onCreateView and onViewCreated fill it.
     */
    public GameFragment() {
        gameView = null;
        gameThread = null;
        controller = null;
        toolbar = null;
    }

    /**
     * Runs on the main thread, posted by animateCardPlay; it computes the captures the played card
     * makes, then applies them on the executor so takeCards and proceedToNextTurn run off the UI
     * thread.
     */
    private void playCards(final Card played, final int playerIdx) {
        final var caught = controller.findCaptures(played);
        GameConfig.executor.execute(() -> applyPlayedCards(caught, playerIdx));
    }

    /**
     * Dialog item callback: which is the tapped row index, and cards was built in the same order
     * as the labels, so cards[which] is the card shown on that row.
     */
    private void onCardChosen(Card[] cards, int playerIdx, DialogInterface dialog, int which) {
        final Card chosen = cards[which];
        GameConfig.executor.execute(() -> playCard(chosen, playerIdx));
    }

    /**
     * A null list skips the whole step, including proceedToNextTurn, so the turn does not advance;
     * an empty list means no capture, so only a render and the turn change happen.
     */
    private void applyPlayedCards(final ArrayList caught, final int playerIdx) {
        if (caught != null) {

            gameView.requestRender();

            if (!caught.isEmpty()) {
                controller.takeCards(caught, playerIdx, true);
                gameView.requestRender();
            }
            controller.proceedToNextTurn();
        }
    }

    /**
     * Logs two events whose names embed the game level and the stored deck preference, e.g. level
     * 2 with deck 0 gives game_level_2 and game_deck_0; any exception is printed and swallowed so
     * it does not escape the executor task.
     */
    private void logAnalytics() {
        try {
            final Context ctx = getContext();
            if (ctx != null) {
                final GameState game = GameState.instance;
                final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(ctx);

                fa.logEvent("game_level_" + game.getLevel(), null);

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                int deck = prefs.getInt("pref_deck", 0);

                fa.logEvent("game_deck_" + deck, null);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Called from onPause on the executor; it only releases the controller's sounds and does not
     * stop the loop.
     */
    private void shutdownController() {
        if (controller != null) {
            controller.releaseSounds();
        }
    }

    private void playCard(Card c, int player) {
        animateCardPlay(c, player);
    }

    /**
     * Runs on the main thread via resumeGame and returns early once state is saved or the activity
     * is destroyed, so window and toolbar changes are not applied to a screen that is going away.
     */
    private void styleWindow(MainActivity activity, int color) {
        if (this.isStateSaved() || activity.isDestroyed()) {
            return;
        }

        // Status and navigation bar colors can only be set from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window w = activity.getWindow();
            if (w != null) {
                w.setStatusBarColor(color);
                w.setNavigationBarColor(color);
            }
        }
        try {
            View v = getView();
            if (v != null) {
                // Re-fetches the toolbar from the current view and blanks its title; errors are
                // printed and ignored.
                toolbar = v.findViewById(R.id.toolbar_game);
                if (toolbar != null) {
                    toolbar.setTitle("");
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Reached through playerNameView.post, so it runs on the UI thread; exceptions are printed and
     * dropped.
     */
    private void setPlayerDescription(String desc) {
        try {
            playerNameView.setContentDescription(desc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns at once when no GameLoop instance exists. Otherwise it polls every 10 ms until the
     * game thread has ended, so it must run off the UI thread, as onDestroy arranges.
     */
    private void awaitThreadFinish() {
        // Stop requests go to the instance GameLoop.getInstance returns, while the wait is on this
        // fragment's gameThread.
        final GameLoop loop = GameLoop.getInstance();
        if (loop != null) {
            loop.stopLoop();
            // Keep asking the controller to stop until the game thread has ended.
            while (gameThread != null && gameThread.isAlive()) {
                loop.stopLoop();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the executor from onResume. The view and controller are resumed here, but window
     * styling touches the activity's window and views, so it is posted back to the main thread
     * with the color resolved first.
     */
    private void resumeGame() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            if (this.isStateSaved()) return;

            if (gameView != null) {
                gameView.onResume();
            }

            if (controller != null) {
                controller.refreshWith(activity);
            }

            final int navBarColor = ContextCompat.getColor(activity, R.color.navbar_maroon);
            mainHandler.post(() -> styleWindow(activity, navBarColor));
        }
    }

    /**
     * Runs on the executor. The loop is stopped first so the game halts even when the fragment can
     * no longer be popped; the back stack is popped only while neither the fragment nor its
     * manager has saved state.
     */
    private void exitGame() {
        if (controller != null) {
            controller.stopLoop();
        }
        if (this.isDetached() || this.isStateSaved() || this.isRemoving()) {
            return;
        }
        final FragmentActivity activity = this.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (this.isStateSaved()) {
                return;
            }
            final FragmentManager fm = activity.getSupportFragmentManager();

            if (!fm.isStateSaved()) fm.popBackStack();
        }
    }

    /**
     * Called on the executor from playCard: announces the card label, queues an animation of the
     * card to the pile position returned for this player index while keeping its posZ, then posts
     * the capture step to the main thread.
     */
    private void animateCardPlay(final Card played, final int idx) {
        gameView.announceForAccessibility(played.label);
        final PointF pilePos = controller.getPilePosition(idx, null);
        gameView.animator.add(played, pilePos.x, pilePos.y, played.posZ, 0L, 300L, SceneObject.ObjectState.CARD_ON_TABLE, true);
        gameView.requestRender();
        mainHandler.post(() -> playCards(played, idx));
    }

    /**
     * When the current player is not index 0 it only announces the turn and returns false;
     * otherwise it builds a dialog whose rows each play one card of that hand.
     */
    private boolean showCardChooser() {
        final GameState state = GameState.instance;
        final Player human = state.getCurrentPlayer();
        final int playerIdx = state.currentPlayer;
        final String desc = state.describeTurn(getResources(), playerIdx);

        if (playerIdx != 0) {
            gameView.announceForAccessibility(desc);
            return false;
        }

        final String[] labels;
        final Card[] cards;

        // Copies the hand under its lock so the labels and cards arrays match in size and order;
        // e.g. a 3-card hand yields rows 0 to 2, and the dialog's which indexes cards directly.
        synchronized (human.cards) {
            final int n = human.cards.size();
            labels = new String[n];
            cards = new Card[n];

            for (int i = 0; i < n; i++) {
                cards[i] = human.cards.get(i);
                labels[i] = getString(R.string.accessibility_action_play_s, cards[i].label);
            }
        }

        final Context ctx = getContext();
        final MaterialTextView tv = new MaterialTextView(ctx);
        tv.setPadding(10, 10, 10, 0);
        tv.setText(desc);
        tv.setTextAppearance(ctx, R.style.TextAppearance_Material3_BodyMedium);

        new AlertDialogBuilder(ctx).setCustomTitle(tv)
                .setItems(labels, (dialog, which) -> onCardChosen(cards, playerIdx, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    /**
     * Hides the GL view from accessibility services and moves interaction to the player name view,
     * whose custom click action opens the card chooser; the returned boolean tells the framework
     * whether the action was handled.
     */
    private void setupAccessibility(View v) {
        ViewCompat.setImportantForAccessibility(gameView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        playerNameView = v.findViewById(R.id.textViewPLayerName);
        if (playerNameView != null) {
            ViewCompat.setAccessibilityDelegate(playerNameView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, getString(R.string.accessibility_action_play_a_card)));
                }

                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                        return openCardChooser(GameFragment.this);
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Analytics logging goes to the executor, so reading preferences and Firebase calls stay
        // off the main thread.
        GameConfig.executor.execute(this::logAnalytics);
    }

    /**
     * Runs on the executor and flips the sound setting to the opposite of its current state.
     */
    private void toggleSoundEffects() {
        controller.soundPlayer.setEnabled(getContext(), !controller.soundPlayer.isEnabled());
    }

    /**
     * Positive-button callback; exiting runs on the executor, like the no-confirmation path in
     * confirmEndGame.
     */
    private void onEndGameConfirmed(DialogInterface dialog, int id) {
        GameConfig.executor.execute(this::exitGame);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.game, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
    }

    /**
     * Called on every onDestroy.
     */
    private void unlockOrientation() {
        final Activity act = getActivity();
        // Hands orientation control back to the device sensor.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_game, parent, false);

        FrameLayout frameLayoutGL = v.findViewById(R.id.frameLayoutGL);
        // The GameView is created here, inside addView's argument, so that onViewCreated can pass
        // it to the GameLoop.
        frameLayoutGL.addView(gameView = new GameView(requireContext()));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Waiting happens only when a running game thread exists, and on the executor because
        // awaitThreadFinish blocks while it polls.
        if (controller != null && gameThread != null && gameThread.isAlive()) {
            GameConfig.executor.execute(this::awaitThreadFinish);
        }

        unlockOrientation();

        BannerAds.destroyBanner();
    }

    /**
     * With ask false the game ends at once; otherwise a confirmation dialog is shown only while an
     * activity is attached, and its OK button reaches exitGame through onEndGameConfirmed.
     */
    public void confirmEndGame(boolean ask) {
        if (!ask) {
            GameConfig.executor.execute(this::exitGame);
            return;
        }
        final var act = getActivity();
        if (act != null) {
            new AlertDialogBuilder(act).setTitle(R.string.question_end_game)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, this::onEndGameConfirmed)
                    .setCancelButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Sets the description of the given player's turn as content description
     * of the player name view.
     */
    protected void updateTurnDescription(final int currentPlayer) {
        // Skipped once state is saved or the fragment has no context, since getResources needs an
        // attached context.
        if (isStateSaved() || this.getContext() == null) return;

        final GameState state = GameState.instance;

        final String description = state.describeTurn(getResources(), currentPlayer);

        if (playerNameView != null) {
            // Posting to the view applies the description on the UI thread whichever thread calls
            // this method.
            playerNameView.post(() -> setPlayerDescription(description));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home (up) and the end-game item both ask for confirmation; every handled item returns
        // true, and unknown ids fall through to the superclass.
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            confirmEndGame(true);
            return true;
        } else if (id == R.id.action_moves) {
            showMovesDialog();
            return true;
        } else if (id == R.id.action_partial_results) {
            showPartialResults();
            return true;
        } else if (id == R.id.action_sound_effects) {
            GameConfig.executor.execute(this::toggleSoundEffects);
            return true;
        } else if (id == R.id.action_volume) {
            // The volume panel exists only from Android Q; on older versions nothing happens here,
            // and onPrepareOptionsMenu hides the item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startActivity(new Intent(Settings.Panel.ACTION_VOLUME));
            }
            return true;
        } else if (id == R.id.action_end_game) {
            confirmEndGame(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMovesDialog() {
        Toast.makeText(getActivity(), "Moves dialog disabled", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes any earlier results dialog with the same tag in the same transaction before showing
     * a new one, so at most one is open; adding to the back stack lets Back dismiss it.
     */
    private void showPartialResults() {
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final Fragment prev = fm.findFragmentByTag("prtag");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        final ResultsFragment frag = ResultsFragment.newInstance();
        frag.show(ft, "prtag");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameView != null) {
            gameView.onPause();
        }

        // Cleared here and set again in onResume, so the reference points only to a resumed fragment.
        activeGame.clear();
        activeGame = null;

        // Sound release goes to the executor, while the view is paused directly on the main
        // thread.
        GameConfig.executor.execute(this::shutdownController);

        BannerAds.pauseBanner();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hides the volume item below Q, matching the version check in onOptionsItemSelected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final MenuItem item = menu.findItem(R.id.action_volume);

            if (item != null) {
                item.setVisible(false);
            }
        }

        final MenuItem item = menu.findItem(R.id.action_sound_effects);

        if (item != null) {
            // The checkbox mirrors the current sound state each time the menu is prepared.
            item.setChecked(controller.soundPlayer.isEnabled());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        activeGame = new WeakReference(this);

        // Resuming runs on the executor; resumeGame posts window styling back to the main thread.
        GameConfig.executor.execute(this::resumeGame);

        BannerAds.resumeBanner();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MainActivity activity = (MainActivity) this.requireActivity();

        // The toolbar becomes the support action bar before getSupportActionBar is read, so ab
        // refers to it and its up arrow arrives as android.R.id.home in onOptionsItemSelected.
        activity.setSupportActionBar(toolbar = view.findViewById(R.id.toolbar_game));

        final ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        setupAccessibility(view);

        // Settings are loaded into the shared GameState before the game thread starts.
        GameState.instance.loadSettings(activity);

        setHasOptionsMenu(true);

        // The controller needs the GameView created in onCreateView, and its loop runs on a dedicated thread
        // started here.
        controller = new GameLoop(this, gameView);
        gameThread = new Thread(controller);
        gameThread.start();

        BannerAds.attachBanner(activity, view);
    }

    /**
     * Static entry used by the accessibility delegate; returns whether a chooser dialog was shown.
     */
    static boolean openCardChooser(GameFragment f) {
        return f.showCardChooser();
    }
}
