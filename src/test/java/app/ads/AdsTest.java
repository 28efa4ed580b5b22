/*
 * Robolectric tests that drive MainActivity to check ad start-up, muting through the sound menu
 * item, and the game banner's size and lifecycle, then call the loader classes directly. Tests
 * that change je0.b, rs.k or the yq.w9 entry of FlagStore rely on restoreFlags to put them back.
 * reset clears MobileAds before each test so no state leaks between tests.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import adbase.LoadError;
import adclient.AdUnitHolder;
import adclient.FlagStore;
import adload.LoadedAd;
import ads.AdLoaderConfiguration;
import ads.AdRequestConfig;
import ads.AdRequestInfo;

import app.ads2.AdLoadRunnable;
import app.ads2.AdLoader;
import app.ads2.AdLoaderCallback;
import app.ads3.RewardedAdLoader;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.je0;
import com.google.android.gms.internal.ads.rs;
import com.google.android.gms.internal.ads.v70;
import com.google.android.gms.internal.ads.yq;
import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import support.Device;
import support.Idle;
import support.Match;

/** The ads' start-up, muting and banner through the app, and the ad loader classes. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved when the test object is built, so restoreFlags can put the original back after a test
     * replaces it.
     */
    private final Executor sdkExecutor = je0.b;
    /**
     * Set by start; the banner test drives pause, resume and destroy through it.
     */
    private ActivityController<MainActivity> controller;

    /** What a load reported: the loaded ad, or the error. */
    private static final class Loads extends AdLoaderCallback {
        /**
         * Each report is appended, so a test can check the order and count across several loads.
         */
        final List<Object> loaded = new ArrayList<>();
        final List<LoadError> failed = new ArrayList<>();

        @Override
        public void onLoaded(Object ad) {
            loaded.add(ad);
        }

        @Override
        public void onFailed(LoadError error) {
            failed.add(error);
        }
    }

    @Before
    public void reset() {
        MobileAds.reset();
    }

    @After
    public void restoreFlags() {
        // These values are static and would carry into the next test, so they are restored after
        // every test, including failed ones.
        je0.b = sdkExecutor;
        rs.k.set(false);
        FlagStore.getInstance().set(yq.w9, null);
    }

    private MainActivity start() {
        // Device.install runs before the activity is built, and Idle.drain then runs the posted
        // start-up work, so the activity is settled when it is returned.
        Device.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Idle.drain();
        return controller.get();
    }

    @Test
    public void startupInitialisesAndSoundMutesAds() throws Exception {
        // The value is written before start so the activity reads it during start-up; with it
        // false, ads begin muted at volume 0.5.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_bool_b", false).apply();
        MainActivity a = start();
        assertTrue(MobileAds.isInitialized());
        assertTrue(MobileAds.isAppMuted());
        assertEquals(0.5f, MobileAds.getAppVolume(), 0f);

        // The clicks are made on the game screen, and each one is drained before the check so the
        // posted change has reached MobileAds.
        Match.play(a);
        shadowOf(a).clickMenuItem(R.id.action_sound_effects);
        Idle.drain();
        assertFalse(MobileAds.isAppMuted());
        shadowOf(a).clickMenuItem(R.id.action_sound_effects);
        Idle.drain();
        assertTrue(MobileAds.isAppMuted());
    }

    /**
     * The xxhdpi qualifier fixes the density at 3, which the width check below relies on.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void gameScreenLoadsOneBannerThatFollowsItsLifecycle() throws Exception {
        MainActivity a = start();
        Match.play(a);
        FrameLayout container = a.findViewById(R.id.adcontainer);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(a.getString(R.string.gads_bannerid), banner.getAdUnitId());
        DisplayMetrics screen = a.getResources().getDisplayMetrics();
        // Before layout the container may report a width of 0, so the check falls back to the
        // screen width.
        int widthPx = container.getWidth() > 0 ? container.getWidth() : screen.widthPixels;
        assertEquals(3f, screen.density, 0f);
        // The banner width is in dp: 1080 px at density 3 gives 360.
        assertEquals((int) (widthPx / screen.density), banner.getAdSize().getWidth());
        assertNotNull(banner.getAdRequest());

        // Pause reaches the banner at once, while resume needs a drain before the check.
        controller.pause();
        assertTrue(banner.isPaused());
        controller.resume();
        Idle.drain();
        assertFalse(banner.isPaused());
        controller.pause().stop().destroy();
        Idle.drain();
        assertTrue(banner.isDestroyed());
    }

    @Test
    public void loadAdWithBothFlagsRunsOnTheSdkExecutor() {
        List<Runnable> queued = new ArrayList<>();
        // Replacing je0.b with the list's add queues work instead of running it.
        je0.b = queued::add;
        rs.k.set(true);
        FlagStore.getInstance().set(yq.w9, true);
        Loads loads = new Loads();
        AdLoader.loadAd(context, new AdRequestInfo("unit"), new AdLoaderConfiguration("cards"), loads);
        assertTrue(loads.loaded.isEmpty());   // returned at once

        // Running the queued task delivers the ad, carrying the unit id and the configuration's
        // keyword.
        queued.get(0).run();
        LoadedAd ad = (LoadedAd) loads.loaded.get(0);
        assertEquals("unit", ad.adUnitId);
        assertEquals(Arrays.asList("cards"), ad.request.keywords);
        assertTrue(queued.get(0) instanceof AdLoadRunnable);
        // The constructor path reads the unit id back from the AdUnitHolder.
        assertEquals("unit", new AdLoader(new AdUnitHolder("unit")).getAdUnitId());
    }

    @Test
    public void loadAdWithAFlagOffLoadsOnTheCallingThread() {
        // In each call below one of the two flags is off, so nothing is queued and both loads
        // report on the calling thread.
        List<Runnable> queued = new ArrayList<>();
        je0.b = queued::add;
        Loads loads = new Loads();
        rs.k.set(true);   // w9 off
        AdLoader.loadAd(context, new AdRequestInfo("unit"), null, loads);
        rs.k.set(false);
        FlagStore.getInstance().set(yq.w9, true);
        AdLoader.loadAd(context, new AdRequestInfo(""), null, loads);
        assertTrue(queued.isEmpty());
        assertNull(((LoadedAd) loads.loaded.get(0)).request);   // no configuration: none passed on
        // The empty unit id makes the second load fail with code 1.
        assertEquals(1, loads.failed.get(0).getCode());
    }

    @Test
    public void rewardedLoaderReportsOnlyIllegalState() {
        List<Object> loaded = new ArrayList<>();
        // Written in full because the unqualified AdLoadCallback in this package is the other
        // class, used in the last test.
        app.ads3.AdLoadCallback callback = new app.ads3.AdLoadCallback() {
            @Override
            public void onLoaded(Object ad) {
                loaded.add(ad);
            }

            @Override
            public void onFailed(LoadError error) {}
        };
        // run is called directly, so the load happens on the test thread.
        new RewardedAdLoader(context, "unit", new AdRequestConfig("cards"), callback).run();
        assertEquals("unit", ((LoadedAd) loaded.get(0)).adUnitId);

        // Taken as a baseline, so the checks below see only new reports.
        int reports = v70.c(context).getReports().size();
        new RewardedAdLoader(context, "", new AdRequestConfig(), callback).run();   // the SDK refuses
        // The refused load is recorded as the report at index reports rather than passed to
        // onFailed.
        v70.Report report = v70.c(context).getReports().get(reports);
        assertEquals("RewardedInterstitialAd.load", report.where);
        assertTrue(report.error instanceof IllegalStateException);

        // A null config escapes run as an exception and adds no report, so the count stays one
        // above the baseline.
        assertThrows(NullPointerException.class, () -> new RewardedAdLoader(context, "unit", null, callback).run());
        assertEquals(reports + 1, v70.c(context).getReports().size());
    }

    @Test
    public void nasParserAndLoadCallbackLog() throws Exception {
        // NasParser returns the nas string, or "" when that key is absent.
        assertEquals("abc", NasParser.INSTANCE.apply(new JSONObject("{\"nas\":\"abc\"}")));
        assertEquals("", NasParser.INSTANCE.apply(new JSONObject("{\"other\":1}")));

        // This is app.ads.AdLoadCallback, not the ads3 one: it logs each outcome under the Ads
        // tag, with the error code in the failure message.
        AdLoadCallback callback = new AdLoadCallback(AdRequestHandler.BANNER);
        callback.onLoaded(new LoadedAd("unit", null));
        callback.onFailed(new LoadError(3, "no fill"));
        assertEquals(Arrays.asList("Ad is loaded.", "Failed to load ad with error code: 3"),
                ShadowLog.getLogsForTag("Ads").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
