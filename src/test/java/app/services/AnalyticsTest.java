/*
 * Drives MainActivity under Robolectric and checks the analytics event names the app logs: install
 * and accessibility events at launch, events from the more-apps list, the chosen level and deck
 * when a game starts, a warning from the renderer and an error from the computer player. Logged
 * events are cleared before each test, so each list holds only that test's events.
 */
package app.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;
import app.textures.GameRenderer;

import applist.AppInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Device;
import support.Idle;
import support.Match;

/** The app's analytics events reach the Firebase Analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        FirebaseAnalytics.clearLoggedEvents();
    }

    private static MainActivity start() {
        Device.install();
        // setup runs the activity through create, start and resume; draining afterwards lets
        // posted work, such as the launch events, run before the checks.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.drain();
        return a;
    }

    private static List<String> events() {
        return FirebaseAnalytics.getLoggedEventNames();
    }

    @Test
    public void appEventsReachAnalytics() {
        // Turning touch exploration on before launch is what brings the "talkback" event.
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setTouchExplorationEnabled(true);
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registering an activity for SENDTO with a mailto Uri gives the app a mail client to
        // resolve.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        MainActivity a = start();

        shadowOf(a).clickMenuItem(R.id.action_moreapps);   // the more-apps list
        Idle.drain();
        DialogFragment store = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("store");
        ListView list = ((AlertDialog) store.getDialog()).getListView();
        View row = list.getAdapter().getView(0, null, list);
        // Event names carry the first nine characters of the listed app's package name.
        String app = ((AppInfo) list.getAdapter().getItem(0)).packageName.substring(0, 9);
        row.findViewById(R.id.applist_mail).performClick();
        // The mail button and then the row itself each log their own event with that prefix.
        list.performItemClick(row, 0, 0);

        a.findViewById(R.id.buttonPlay).performClick();
        Idle.drain();
        assertTrue(events().toString(), events().containsAll(Arrays.asList("install_on_15", "talkback",
                "suggest_by_mail_" + app, "open_store_applist_" + app, "game_level_2", "game_deck_0")));
    }

    @Test
    public void firstLaunchOnlyAndWarningAndErrorEvents() throws Exception {
        // The first start logs install_on_15; a second start with the same preferences logs no
        // install_on_ event at all.
        start();   // touch exploration off
        assertTrue(events().contains("install_on_15"));
        assertFalse(events().contains("talkback"));
        FirebaseAnalytics.clearLoggedEvents();
        MainActivity a = start();   // a later launch
        assertFalse(events().toString(), events().stream().anyMatch(e -> e.startsWith("install_on_")));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("kl2", 0).apply();   // no opponent
        a.findViewById(R.id.buttonPlay).performClick();
        Idle.drain();
        GameRenderer renderer = Match.game(a).gameView.renderer;
        // The renderer's surface callbacks are called directly with a 1080 by 1920 surface, since
        // nothing draws here.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // The warning arrives asynchronously, so events are polled every 10 ms for up to about 10
        // seconds.
        for (int i = 0; i < 1000 && !events().contains("warning NP=1"); i++)
            Thread.sleep(10);
        assertTrue(events().toString(), events().contains("warning NP=1"));
        Idle.drain();

        // At level 1 with four cards in player 2's hand, pickBestGroup gets the activity and logs
        // error_a_nc_4.
        GameState.instance.setLevel(1);   // a computer player holding four cards
        Player player = GameState.instance.getPlayer(2);
        player.cards.clear();
        for (int id = 0; id < 4; id++)
            player.cards.add(new Card(id));
        player.pickBestGroup(a);
        assertTrue(events().toString(), events().contains("error_a_nc_4"));
    }
}
