/*
 * Drives PrivacyPolicyDialog.showPrivacyDialog four times on one launched MainActivity and
 * inspects each dialog right after it is shown. The boolean chooses between a dialog with the
 * policy list or neutral button and the bare message. The int array indexes the table of ad
 * partners whose names are joined into the message. Each call shows a new dialog, so latest()
 * reads the one just opened. The last call checks that an index past the table shows nothing at
 * all.
 */
package app.ui;

import static com.ixteto.scopa.main.HomeScreenTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Idle;

/** The privacy dialog's joined publishers and its one/several policy branches. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    /**
     * Robolectric records every shown dialog, so this returns the one opened by the most recent
     * showPrivacyDialog call.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The cast is unchecked: a view that is not a TextView throws ClassCastException, which fails
     * the test.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void joinsPublishersAndShowsOneOrSeveralPolicies() {
        MainActivity activity = launch();

        // Several policies with the list: the names joined as a list, each policy a row to open
        boolean[] dismissed = {false};
        // Indices 0, 2 and 3 give three publishers, so the message joins them with commas and a
        // final ", and", and the list gets one row each. The one-element array lets the lambda
        // record that the positive button reached the dismiss callback.
        PrivacyPolicyDialog.showPrivacyDialog(activity, 1, true, new int[]{0, 2, 3}, () -> dismissed[0] = true);
        AlertDialog dialog = latest();
        assertTrue(text(dialog.findViewById(R.id.message))
                .contains("the Amazon Appstore shows ads. Its ad partners Google LLC, AppLovin, and Liftoff Mobile, Inc. may"));
        ListView list = dialog.findViewById(R.id.policy_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("AppLovin Privacy Policy", list.getAdapter().getItem(1));
        // Row 2 holds the third index, 3, so clicking it must start a view of that publisher's
        // policy page.
        shadowOf(list).performItemClick(2);
        assertEquals("https://liftoff.io/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining runs any work the click queued before the flag is read.
        Idle.drain();
        assertTrue(dismissed[0]);

        // Without the list: the message alone, two names joined by "and"
        PrivacyPolicyDialog.showPrivacyDialog(activity, 0, false, new int[]{0, 1}, null);
        // Two names are joined by a single "and" with no comma, unlike the three-name case.
        // Without the list, the text sits in the platform's android.R.id.message view rather than
        // R.id.message.
        assertTrue(text(latest().findViewById(android.R.id.message)).contains("partners Google LLC and Amazon.com Inc. may"));
        assertNull(latest().findViewById(R.id.policy_list));
        // The neutral button still exists when the list is off, but it is hidden.
        assertEquals(View.GONE, latest().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        // One policy with the list: its publisher's button; with no app for links, a toast
        PrivacyPolicyDialog.showPrivacyDialog(activity, 0, true, new int[]{1}, null);
        assertTrue(text(latest().findViewById(android.R.id.message)).contains("partners Amazon.com Inc. may"));
        assertEquals("Amazon.com Inc.", latest().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // With checkActivities(true), startActivity fails for intents no installed app resolves,
        // so the publisher's link cannot open and the dialog falls back to a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        latest().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Idle.drain();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());

        // A policy index out of the table: no dialog
        int shown = ShadowDialog.getShownDialogs().size();
        PrivacyPolicyDialog.showPrivacyDialog(activity, 0, true, new int[]{4}, null);
        // Comparing counts before and after proves that index 4 adds no dialog; latest() alone
        // would still return the earlier dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
