/*
 * Home screen of the card game: it sets up the toolbar and buttons, shows a one-line summary of
 * the current game settings, and sends clicks and menu items to starting a game, settings, rules,
 * shuffling info, deck selection, feedback and sign-in. Slow setup runs on GameConfig.executor in
 * two stages. onViewCreated queues initializeHomeButtons for the font, app card, first-launch
 * privacy dialog and settings blink. Each onResume queues initializeMainScreen for the sign-in
 * check, summary and window style. The font, summary text, window style and blink are handed back
 * to the main thread through mainHandler or runOnUiThread.
 */
package com.ixteto.scopa.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;
import com.ixteto.scopa.settings.ScopaPreferencesActivity;
import com.ixteto.scopa.settings.deckselection.CardDeckSelectionFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.Locale;

import game.GameConfig;
import game.GameFragment;

import app.cardgame.GameState;

import dialog.DialogBuilder;

import app.ui.AppCard;
import app.ui.PrivacyPolicyDialog;
import app.ui.ActionUtils;

import app.services.LeaderboardSync;

import applist.AppListDialog;
import applist.AppListener;

public class FirstScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound to the main looper, so work finished on GameConfig.executor can post its view updates
     * here; used by updateGameSummary and initializeMainScreen.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it lives as long as the process rather than one fragment: the settings-button
     * blink starts at most once per process, even when the fragment is recreated.
     */
    private static boolean firstRunPending = true;


    /**
     * Runs later than it is posted from updateGameSummary, so it checks the view and saved state
     * again and does nothing if the fragment lost its view in between.
     */
    private void setGamePreferencesText(final String text)
    {
        View v = this.getView();
        if (v!=null && !this.isStateSaved()) {
            TextView tv = v.findViewById(R.id.textViewGamePreferences);
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    /** Locks the activity to the orientation it currently shows. */
    private void updateScreenOrientation() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The orientation comes from the resource configuration and the rotation from the display;
        // together they choose between the normal and the reversed lock.
        int orientation = this.getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                // In portrait, rotation 90 or 180 locks reverse portrait, while 0 or 270 lock
                // normal portrait.
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            }

            case Configuration.ORIENTATION_LANDSCAPE: {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                // In landscape, rotation 0 or 90 locks normal landscape and 180 or 270 locks
                // reverse landscape; any other orientation value matches no case and leaves the
                // requested orientation as it was.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Work run on GameConfig.executor from onResume().
    // -------------------------------------------------------------------------

    private void initializeMainScreen() {
        // Runs on the executor, so getActivity may already be null if the fragment detached; the
        // cast needs the host to be MainActivity.
        MainActivity activity = (MainActivity) this.getActivity();

        LeaderboardSync.checkSignIn(activity);

        // Builds the settings summary and posts the text update to the main thread
        updateGameSummary();

        // Window and toolbar changes belong on the main thread, so they are posted instead of
        // applied on the executor.
        mainHandler.post(() -> applyWindowStyle(activity));

    }

    private void startGame() {
        // Locks the orientation the player is holding before the game fragment takes over; nothing
        // here releases the lock.
        this.updateScreenOrientation();

        final FragmentActivity fa = getActivity();
        if (fa!=null && !fa.isFinishing() && !fa.isDestroyed()) {
            final Fragment f = new GameFragment();
            final FragmentManager fm = fa.getSupportFragmentManager();

            final FragmentTransaction ft = fm.beginTransaction()
                    .setReorderingAllowed(true);
            // The transitions need API 21; if inflating or wiring them fails, the error is only
            // logged and the game still starts, just without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Transition changeTransform = TransitionInflater.from(this.getContext()).inflateTransition(R.transition.change_image_transform);
                    Transition explodeTransform = TransitionInflater.from(this.getContext()).inflateTransition(android.R.transition.explode);

                    // Setup exit transition on first fragment
                    this.setSharedElementReturnTransition(changeTransform);
                    this.setExitTransition(explodeTransform);

                    // Setup enter transition on second fragment
                    f.setSharedElementEnterTransition(changeTransform);
                    f.setEnterTransition(explodeTransform);

                    // The play button is the shared element, paired under the name
                    // "transactionBottom".
                    ft.addSharedElement(getView().findViewById(R.id.buttonPlay), "transactionBottom");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Replaces the container this fragment sits in (its own id) and adds to the back
                // stack, so Back returns here; a commit after state is saved throws
                // IllegalStateException, which is only logged.
                ft.replace(getId(), f).addToBackStack(null).commit();
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Opens the deck chooser in the activity's main content container; it is also the callback run
     * after the first-launch privacy dialog.
     */
    private void showDeckSelection() {
        FragmentActivity fa = getActivity();
        if (fa==null || this.isStateSaved())
            return;

        final CardDeckSelectionFragment csf = CardDeckSelectionFragment.newInstance();
        final FragmentManager fm = fa.getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Any chooser already tagged CDSFT is removed in the same transaction, so opening it again
        // does not stack a second copy.
        Fragment fr = fm.findFragmentByTag("CDSFT");
        if (fr != null) {
            ft.remove(fr);
        }

        ft.setReorderingAllowed(true).replace(R.id.mainactivitycontent, csf, "CDSFT").addToBackStack(null).commit();
    }

    /**
     * Shows the bundled rules page in a dialog with OK and Wikipedia buttons; any exception is
     * logged and no dialog appears.
     */
    private void showRules() {
        try {
            final Activity activity = getActivity();
            if (activity==null || activity.isFinishing() || activity.isDestroyed() || this.isStateSaved())
                return;

            // Create WebView
            WebView wv = new WebView(activity.getApplicationContext());
            // The asset file name comes from a string resource, so each locale can have its own
            // rules page.
            String filename = this.getString(R.string.rules_fname);
            wv.loadUrl("file:///android_asset/"+filename);
            // Loading the tapped URL in the same view and returning true keeps link navigation
            // inside the dialog instead of handing it to a browser.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // Create dialog
            new DialogBuilder(activity).setView(wv)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNeutralButton(R.string.wikipedia, (dialog, which) -> openWikipedia(activity, dialog, which))
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the preferences activity with a scene transition from the settings button, shared
     * under the name anisettingstransition; it relies on the fragment's view being present to find
     * that button.
     */
    private void openSettings() {
        // Intent
        final Intent intent = new Intent(this.getActivity(), ScopaPreferencesActivity.class);

        // Anim
        final ActivityOptionsCompat anim  = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), getView().findViewById(R.id.buttonSettings), "anisettingstransition");

        this.startActivity(intent, anim.toBundle());
    }

    /**
     * Same pattern as showRules, but with the shuffling page and a dialog without buttons; here
     * the client is set before loadUrl and no exception is caught.
     */
    private void showShuffling() {
        FragmentActivity fa = this.getActivity();
        if (this.isStateSaved() || fa==null || fa.isFinishing() || fa.isDestroyed()) {
            return;
        }

        // Create WebView
        WebView wv = new WebView(fa.getApplicationContext());
        String filename = "file:///android_asset/"+this.getString(R.string.shufflingfname);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv.loadUrl(filename);

        // Create dialog
        new DialogBuilder(fa).setView(wv).show();
    }

    /**
     * Fades from opaque to transparent over 400 ms. Repeat count 5 in REVERSE mode gives 6 passes
     * (out, in, out, in, out, in), about 2.4 s in total, ending opaque.
     */
    private void startBlinkAnimation(ImageButton btnSettings)
    {
        final int duration = 400;
        final int repeat = 5;
        // BLINK on start
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(repeat);
        anim.setRepeatMode(Animation.REVERSE);
        btnSettings.startAnimation(anim);
    }


    // Functions
    // -------------------------------------------------------------------------

    /**
     * Runs only on the very first launch: shows the privacy dialog and logs
     * analytics.
     *
     * @param activity the hosting activity.
     * @param prefs    shared preferences.
     */
    private void handleFirstLaunch(Activity activity, android.content.SharedPreferences prefs) {
        // Gated only by the stored flag shouldshowprivacy0 (default true), not by a launch
        // counter: every call shows the dialog until that flag is written false.
        if (prefs.getBoolean("shouldshowprivacy0", true)) {
            try {
                // Called from the executor, so the dialog is handed to the UI thread; the flag
                // below is written at once, not when the dialog is dismissed.
                activity.runOnUiThread(() -> showPrivacyDialog(activity));

                // Set the default values
                prefs.edit().putBoolean("shouldshowprivacy0", false).putString("pref_point_win_s", "11").commit();

                final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                // Takes the major Android version from the release string: "13" logs install_on_13
                // and "8.1.0" logs install_on_8. A non-numeric release makes parseInt throw; the
                // catch then skips both events, after the preferences are already written.
                String version = Build.VERSION.RELEASE.split("\\.")[0];
                analytics.logEvent("install_on_"+Integer.parseInt(version), null);
                if (GameConfig.touchExplorationEnabled) {
                    analytics.logEvent("talkback", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a feedback email pre-filled with the app version and device info.
     */
    private void sendFeedback() {
        // The body opens with two blank lines for the user's text, then a footer with the app
        // label, API level, device model and three-letter language code, e.g. "[Scopa 94/8.2 -
        // API:33 <model> ita]".
        FragmentActivity fa = this.getActivity();
        if (fa == null)
            return;
        ActionUtils.sendFeedbackEmail(
                fa,
                "Scopa for Android feedback",
                "\n\n" + "---\n[" +
                        "Scopa 94/8.2 - " +
                        "API:" +
                        Build.VERSION.SDK_INT + " " +
                        Build.MODEL + " " +
                        Locale.getDefault().getISO3Language() +
                        "]",
                getString(R.string.feedback));
    }

    // -------------------------------------------------------------------------

    private void applyWindowStyle(MainActivity activity)
    {
        // Runs on the main thread through mainHandler; requireActivity and requireView throw if
        // the fragment detached before the post ran, and the catch keeps that from crashing.
        try {
            // Window style
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The status bar and navigation bar share the dark primary color; setting these
                // colors needs API 21.
                int color = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
                Window window = requireActivity().getWindow();
                window.setStatusBarColor(color);
                window.setNavigationBarColor(color);
            }

            // AppBar
            Toolbar toolbar = requireView().findViewById(R.id.toolbar_main);
            if (toolbar != null)
                toolbar.setTitle("");

            // Refreshed on every resume, so the button reflects a sign-in that finished while the
            // fragment was paused.
            updateSignInButton();
        } catch (Exception e) {e.printStackTrace();}
    }

    // -------------------------------------------------------------------------

    private static void applyButtonFont(Button btn, Typeface font, float sizePx) {
        // The size is set in pixels because getDimension has already converted the dimen resource
        // to pixels; passing it as sp would scale it a second time.
        btn.setTypeface(font);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    // -------------------------------------------------------------------------

    private void initializeHomeButtons(
            MainActivity activity,
            Button btnPlay,
            AppCard appCard,
            ImageButton btnSettings) {

        // host is read again when the task runs on the executor, and nothing is done if the
        // fragment has detached by then; the activity parameter is the one captured in
        // onViewCreated.
        final MainActivity host = (MainActivity) getActivity();
        if (host == null) return;

        // Font is loaded here on the executor
        final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Black.ttf");
        final float fontSize = this.getResources().getDimension(R.dimen.mainbtns_txtsize);

        // 1. Typeface — loaded here, applied on the main thread
        host.runOnUiThread(() -> applyButtonFont(btnPlay, font, fontSize));

        // 2. App card content
        appCard.loadRandomItem(host, 0,
                new String[]{
                        "com.ixteto.briscola",
                        "com.ixteto.frecell",
                        "com.ixteto.checkers",
                        "com.ixteto.scopa15",
                        "com.ixteto.sudoku",
                        "com.ixteto.spider"
                });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // 3. Privacy dialog — first-launch only
        this.handleFirstLaunch(host, prefs);

        // 4. Blink animation — post to main since it touches a View
        int ec = prefs.getInt("ec", 0);
        // Blinks only when the stored count ec is below 5, the fi flag is unset, and this process
        // has not blinked yet; e.g. ec 3 with fi false blinks once, and ec 5 never does.
        if (ec < 5 && firstRunPending && !prefs.getBoolean("fi", false)) {
            host.runOnUiThread(() -> startButtonBlink(btnSettings));
            // Cleared on the executor right after posting, so a later onViewCreated in the same
            // process skips the blink.
            firstRunPending = false;
        }
    }

    // -------------------------------------------------------------------------

    void updateSignInButton() {
        // Skip when the fragment is no longer attached to a live activity.
        final Activity activity = getActivity();
        // Called from applyWindowStyle on the main thread; being package-private, it can also be
        // refreshed from elsewhere in this package.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isStateSaved())
            return;
        final View view = this.getView();
        if (view == null)
            return;

        try {
            final View v = view.findViewById(R.id.sign_in_button);
            // Hidden while LeaderboardSync reports a signed-in user and shown otherwise.
            if (v != null)
                v.setVisibility(LeaderboardSync.isSignedIn() ? View.GONE : View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    // -------------------------------------------------------------------------

    public void updateGameSummary() {
        // Builds the text on the calling thread (the executor when reached through
        // initializeMainScreen) and posts only the finished string, so the TextView is touched on
        // the main thread.
        try {
            final Context ctx = this.getContext();
            if (ctx == null || this.isStateSaved()) {
                return;
            }


            final Resources resources = getResources();
            final GameState gs = GameState.instance;

            final StringBuilder prefs = new StringBuilder();

            // Player 0 always counts, and each of players 1 to 3 with a nonzero type adds one;
            // e.g. types 1, 0, 0 give two players.
            int numPlayers = 1;
            if (gs.getPlayer(1).type != 0) numPlayers++;
            if (gs.getPlayer(2).type != 0) numPlayers++;
            if (gs.getPlayer(3).type != 0) numPlayers++;

            // A count of 1 matches no case and adds no label, so the text then begins with the
            // separator.
            switch (numPlayers) {
                case 2:
                    prefs.append(resources.getString(R.string.settings2player));
                    break;
                case 3:
                    prefs.append(resources.getString(R.string.settings3player));
                    break;
                case 4:
                    prefs.append(resources.getString(R.string.settings4player));
                    break;
            }

            prefs.append(" - ");

            // Levels and speeds outside 0 to 2 likewise add no label, which leaves two separators
            // next to each other.
            switch (gs.getLevel()) {
                case 0:
                    prefs.append(resources.getString(R.string.level_easy));
                    break;
                case 1:
                    prefs.append(resources.getString(R.string.level_medium));
                    break;
                case 2:
                    prefs.append(resources.getString(R.string.level_difficult));
                    break;
            }

            prefs.append(" - ");

            switch (gs.speed) {
                case 0:
                    prefs.append(resources.getString(R.string.settings_slow));
                    break;
                case 1:
                    prefs.append(resources.getString(R.string.settings_fast));
                    break;
                case 2:
                    prefs.append(resources.getString(R.string.settings_fastest));
                    break;
            }

            // Each optional rule brings its own leading separator, so rules that are off leave no
            // gap.
            if (gs.hasRebello) {
                prefs.append(" - ");
                prefs.append(resources.getString(R.string.rebello));
            }

            if (gs.hasAssobello) {
                prefs.append(" - ");
                prefs.append(resources.getString(R.string.assobello));
            }

            // This label is a literal, so it is the same in every locale.
            if (gs.hasNapola) {
                prefs.append(" - ");
                prefs.append("Napola");
            }

            prefs.append(" - ");

            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            // The win target is read as an int under pref_point_win_i with a default of 11, a
            // different key from the string pref_point_win_s that handleFirstLaunch writes. For
            // example, two players, level 1, speed 0 and no extras give "<2 players> - <medium> -
            // <slow> - <victory at> 11".
            final int point_win = pref.getInt("pref_point_win_i", 11);

            prefs.append(resources.getString(R.string.settings_victory_at));
            prefs.append(" ");
            prefs.append(Integer.toString(point_win));

            if (gs.primeWith7s) {
                prefs.append(" - ");
                prefs.append(resources.getString(R.string.pref_only7));
            }

            final String str = prefs.toString();
            // The final string is captured by value, and setGamePreferencesText checks the view
            // again when the post runs.
            mainHandler.post(() -> setGamePreferencesText(str));
        } catch (Exception e) {e.printStackTrace();}
    }

    // -------------------------------------------------------------------------
    // Fragment lifecycle
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast needs the host to be MainActivity; the toolbar in this layout becomes its
        // action bar.
        MainActivity activity = (MainActivity) requireActivity();

        activity.setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar_main));

        Button          btnPlay         = view.findViewById(R.id.buttonPlay);
        btnPlay.setOnClickListener(this);
        ImageButton     btnSettings     = view.findViewById(R.id.buttonSettings);
        AppCard         appCard         = null;

        view.findViewById(R.id.sign_in_button).setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        view.findViewById(R.id.imageButtonAchievements).setOnClickListener(this);
        view.findViewById(R.id.imageButtonLeaderboards).setOnClickListener(this);

        // Enable the menu
        this.setHasOptionsMenu(true);

        // Loaded synchronously here, before onResume queues updateGameSummary, which reads
        // GameState.instance.
        GameState.instance.loadSettings(activity);

        ViewGroup frameLayoutBannerAd = view.findViewById(R.id.frameLayoutBannerAd);

        // The card gets the activity as its listener only through a WeakReference, so it does not
        // keep the activity alive.
        WeakReference<AppListener> ref = new WeakReference<>(activity);

        appCard = new AppCard(getActivity(), frameLayoutBannerAd, -1, false, ref);
        frameLayoutBannerAd.addView(appCard.getRoot());

        // Final copies for the lambda: appCard is reassigned above, so it could not be captured
        // directly.
        final Button btnPlayFinal = btnPlay;
        final AppCard appCardFinal = appCard;
        final ImageButton btnSettingsFinal = btnSettings;
        GameConfig.executor.execute(() ->
                initializeHomeButtons(activity, btnPlayFinal, appCardFinal, btnSettingsFinal));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues the sign-in check, summary and window style again, so changes made in
        // the settings screen show on return.
        GameConfig.executor.execute(this::initializeMainScreen);
    }

    // OPTIONS MENU
    // -------------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);

        MenuCompat.setGroupDividerEnabled(menu, true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Checkbox state reflects the persisted preference.
        final MenuItem fsItem = menu.findItem(R.id.action_fullscreen);
        if (fsItem != null) {
            // Read each time the menu is prepared, because the activity's toggleFullscreen changes
            // the preference without touching this menu.
            final boolean isFullscreen = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getBoolean("pref_bool_fullscreen", false);
            fsItem.setChecked(isFullscreen);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_play) {
            startGame();
            return true;
        }

        if (id == R.id.action_settings) {
            openSettings();
            return true;
        }

        if (id == R.id.action_rules) {
            showRules();
            return true;
        }

        if (id == R.id.action_feedback) {
            sendFeedback();
            return true;
        }

        if (id == R.id.action_privacy) {
            // From the menu the dialog gets true and no callback, unlike the first-launch call,
            // which passes false and opens deck selection afterwards.
            PrivacyPolicyDialog.showPrivacyDialog(getContext(), 0, true, GameConfig.privacyPolicyIndices, null);
            return true;
        }

        if (id == R.id.action_fullscreen) {
            // The activity reads and writes the fullscreen preference itself
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null)
                activity.toggleFullscreen();
            return true;
        }

        if (id == R.id.action_shuffling) {
            showShuffling();
            return true;
        }

        if (id == R.id.action_deck) {
            showDeckSelection();
            return true;
        }

        if (id == R.id.action_download) {
            final String url = getString(R.string.app_url);
            ActionUtils.showInfoDialog(getContext(), R.drawable.qr_scopa, getString(R.string.app_name), url);
            return true;
        }

        if (id == R.id.action_moreapps) {
            // Shown through the activity's fragment manager under the tag "store"; this assumes
            // the fragment is attached while the menu is in use.
            final AppListDialog dialog = AppListDialog.create("scopa", 0, new int[]{2, 4, 1, 3});
            dialog.show(getActivity().getSupportFragmentManager(), "store");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // -------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Routes the home buttons; the play and settings buttons share their handlers with the
        // matching menu items.
        if (id == R.id.buttonPlay) {
            startGame();
        } else if (id == R.id.imageButtonAchievements) {
            LeaderboardSync.showAchievements(this);
        } else if (id == R.id.imageButtonLeaderboards) {
            LeaderboardSync.showLeaderboards(this);
        } else if (id == R.id.buttonSettings) {
            openSettings();
        } else if (id == R.id.sign_in_button) {
            ((MainActivity) getActivity()).signIn();
        }
    }


    /** Opens the scopa Wikipedia page (used from rules dialog). */
    private void openWikipedia(Activity activity, DialogInterface dlg, int id) {
        // The parameters mirror a dialog button listener, so this can be passed straight as the
        // rules dialog's neutral-button action.
        ActionUtils.openUrl(activity, getString(R.string.wikipedia_url));
    }

    /** Shows the privacy dialog with the deck selection as its callback. */
    private void showPrivacyDialog(Activity activity) {
        // Reached only through handleFirstLaunch, so the deck chooser follows the first privacy
        // prompt.
        PrivacyPolicyDialog.showPrivacyDialog(activity, 0, false, GameConfig.privacyPolicyIndices, () -> showDeckSelection());
    }

    /** Starts the settings button blink; called on the UI thread. */
    private void startButtonBlink(ImageButton btn) {
        // Kept apart from startBlinkAnimation so the executor posts one small UI-thread step.
        startBlinkAnimation(btn);
    }

}
