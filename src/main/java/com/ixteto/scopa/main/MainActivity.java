/*
 * Hosts the home fragment and the game, and is the AppListener that logs app-card and app-list
 * taps to Firebase Analytics. onCreate does the main-thread setup (orientation, resources, layout,
 * ads, keep-screen-on, default preferences) and queues first-launch data and Play Games sign-in on
 * GameConfig.executor. It owns the fullscreen preference: toggleFullscreen flips and applies it,
 * and every focus gain applies it again. Back goes to the active game's end confirmation when
 * there is one, and a successful sign-in result triggers a leaderboard check.
 */
package com.ixteto.scopa.main;

import android.app.Activity;
import android.app.GameManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import game.BannerAds;
import game.GameConfig;
import game.GameFragment;

import app.services.LeaderboardSync;

import storage.AppData;

import applist.AppInfo;
import applist.AppListener;

// MAIN ACTIVITY
// =============================================================================

public class MainActivity extends AppCompatActivity implements AppListener {

    // =========================================================================
    // Activity lifecycle
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout inflates, so vector drawables referenced from resources can load
        // on older APIs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Orientation override for portrait-only devices
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Loaded before the layout and its fragments are inflated.
        GameConfig.loadResources(this);

        this.setContentView(R.layout.activity_main);

        BannerAds.initAds(this);

        // Keep the screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A null saved state means a fresh start rather than a recreation; the flag is captured
        // for the executor task.
        final boolean isFirstLaunch = (savedInstanceState == null);

        // Default preference values are written only on a fresh start
        if (isFirstLaunch)
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // The remaining startup work runs on GameConfig.executor
        GameConfig.executor.execute(() -> setupAfterCreate(isFirstLaunch));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back during a game asks that game to confirm ending instead of popping the back
            // stack; both the holder and the value from get() are null-checked.
            if (GameFragment.activeGame != null && GameFragment.activeGame.get() != null && keyCode ==  KeyEvent.KEYCODE_BACK) {
                GameFragment.activeGame.get().confirmEndGame(true);
                return true;
            }
        } catch (Exception e) {e.printStackTrace();}

        return super.onKeyDown(keyCode, event);
    }

    // =========================================================================
    // Background startup work
    // =========================================================================

    /**
     * Startup work run on GameConfig.executor after {@link #onCreate}.
     *
     * @param isFirstLaunch {@code true} when there is no saved instance state.
     */
    private void setupAfterCreate(boolean isFirstLaunch) {
        // First-launch data setup happens only on a fresh start, matching the default-values step
        // in onCreate.
        if (isFirstLaunch) {
            AppData.getInstance(this).onFirstLaunch();
        }

        // Runs on every creation, including recreations with saved state.
        LeaderboardSync.signInAndSync(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause handling for AppData runs off the main thread and receives the activity itself.
        GameConfig.executor.execute(() -> {
            AppData.getInstance(this).onActivityPaused(this);
        });
    }

    @Override
    protected void onResume() {
        // GameManager exists from API 31 (S); the battery-saver flag is refreshed before
        // super.onResume(), so the fragments resumed there see the current value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            GameManager gameManager = getSystemService(GameManager.class);

            GameConfig.batterySaverMode = (gameManager.getGameMode()==GameManager.GAME_MODE_BATTERY);
        }
        else
            GameConfig.batterySaverMode = false;

        super.onResume();
    }

    // =========================================================================
    // Window focus / fullscreen
    // =========================================================================

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars follow the stored preference each time focus returns, overriding bars that were
        // shown in the meantime.
        if (hasFocus) {
            final android.content.SharedPreferences settings =
                    PreferenceManager.getDefaultSharedPreferences(this);
            final boolean fullscreen =  settings.getBoolean("pref_bool_fullscreen", false);
            if (fullscreen)
                hideSystemBars();
            else
                showSystemBars();
        }
    }

    public final void toggleFullscreen() {
        final android.content.SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes asynchronously; the home fragment's menu picks up the new value the next
        // time it is prepared.
        final boolean newFullscreen = !settings.getBoolean("pref_bool_fullscreen", false);
        settings.edit().putBoolean("pref_bool_fullscreen", newFullscreen).apply();
        if (newFullscreen)
            hideSystemBars();
        else
            showSystemBars();
    }

    private void hideSystemBars() {
        // Bars come back temporarily on swipe
        final Window win = this.getWindow();
        final WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(win, win.getDecorView());
        wic.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        wic.hide(WindowInsetsCompat.Type.systemBars());
    }

    private void showSystemBars() {
        final Window win = this.getWindow();
        WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(win, win.getDecorView());
        wic.show(WindowInsetsCompat.Type.systemBars());
    }

    // =========================================================================
    // Google Play Games sign-in
    // =========================================================================

    public void signIn() {
        // Skipped when the activity is destroyed or its state is already saved, so no launch is
        // attempted in those states.
        if (this.isDestroyed() || this.getSupportFragmentManager().isStateSaved())
            return;

        Intent intent = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
        this.signInLauncher.launch(intent);
    }

    /**
     * Registered in a field initializer, so it exists before onCreate, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            this.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {

                            // Only RESULT_OK triggers the leaderboard sign-in check; a cancelled
                            // or failed result is ignored.
                            if (result.getResultCode() == Activity.RESULT_OK)
                                LeaderboardSync.checkSignIn(MainActivity.this);
                        }
                    });

    // =========================================================================
    // Analytics callbacks
    // =========================================================================

    @Override
    public void onOpenStore(AppInfo info, boolean fromCard) {
        final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
        // Package names longer than 10 characters are cut to their first 9, while names of exactly
        // 10 are kept. For example, "com.ixteto.briscola" from the card gives
        // open_store_banner_com.ixtet.
        fa.logEvent("open_store_" + (fromCard ? "banner" : "applist") + "_" + (info.packageName.length() > 10 ? info.packageName.substring(0, 9) : info.packageName), null);
    }

    @Override
    public void onSuggestByMail(AppInfo info) {
        final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
        // Same 9-character cut as onOpenStore, e.g. "com.ixteto.sudoku" logs
        // suggest_by_mail_com.ixtet.
        fa.logEvent("suggest_by_mail_" + (info.packageName.length() > 10 ? info.packageName.substring(0, 9) : info.packageName), null);
    }
}
