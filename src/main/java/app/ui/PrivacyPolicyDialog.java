/*
 * Builds the privacy notice dialog, which names an app store and the chosen policy publishers and
 * links to their policies. policyIdx picks rows from the fixed policies table, storeId picks from
 * AppStoreNames, and joinNames turns the publishers into one readable list for the
 * Strings.privacyMessage text. Depending on showPoliciesList and the count, the dialog shows plain
 * text, a button for a single policy, or a tappable list. Each link opens through
 * ActionUtils.openUrl.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.icu.text.ListFormatter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PrivacyPolicyDialog
{
    private static class PolicyEntry
    {
        private PolicyEntry(String publisher, String title, String url)
        {
            this.publisher = publisher;
            this.title = title;
            this.url = url;
        }

        final String publisher;
        final String title;
        final String url;
    }

    /**
     * Callers address rows by position through policyIdx, so reordering the rows changes which
     * policy each index means.
     */
    private static final PolicyEntry[] policies = new PolicyEntry[] {
            new PolicyEntry("Google LLC", "Google Privacy Policy", "https://policies.google.com/privacy"),
            new PolicyEntry("Amazon.com Inc.", "Amazon Privacy Policy", "https://advertising.amazon.com/ad-specs/en/policy/gdpr"),
            new PolicyEntry("AppLovin", "AppLovin Privacy Policy", "https://www.applovin.com/privacy/"),
            new PolicyEntry("Liftoff Mobile, Inc.", "Liftoff Privacy Policy", "https://liftoff.io/privacy-policy/")
    };

    /**
     * From API 26, ListFormatter joins the names using the default locale's rules. On earlier
     * versions the loop puts commas between items and the Strings.listAnd text before the last
     * one. For A, B, C it appends A, then ", B", then the spaced listAnd text and C. Two names get
     * only the listAnd text between them.
     */
    private static String joinNames(Context context, String[] names)
    {
        if(names.length == 0)
            return "";

        if(names.length == 1)
            return names[0];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return ListFormatter.getInstance().format(names);
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (String name : names)
            {
                if (builder.length() > 0 && i < names.length - 1)
                    builder.append(", ");
                else if (i > 0 && i == names.length - 1)
                    builder.append(' ').append(context.getString(Strings.listAnd)).append(' ');

                builder.append(name);
                ++i;
            }

            return builder.toString();
        }
    }

    public static void showPrivacyDialog(Context context, int storeId, boolean showPoliciesList, int[] policyIdx, final Runnable onDismiss)
    {
        if(context == null)
            return;

        // A bad index in policyIdx or storeId, or a null policyIdx, throws inside this block and
        // is only printed, so no dialog appears.
        try
        {
            PolicyEntry[] entries;

            entries = new PolicyEntry[policyIdx.length];
            String[] names = new String[policyIdx.length];
            for(int i = 0; i < policyIdx.length; ++i)
            {
                entries[i] = policies[policyIdx[i]];
                names[i] = policies[policyIdx[i]].publisher;
            }

            String publishers = joinNames(context, names);
            String appstore = AppStoreNames.storeNames[storeId];
            String message = context.getString(Strings.privacyMessage, appstore, publishers);

            dialog.AlertDialogBuilder builder = new dialog.AlertDialogBuilder(context);
            // onDismiss runs however the dialog closes, including through the OK button.
            if(null != onDismiss)
                builder.setOnDismissListener((dialogInterface) -> onDismiss.run());
            if (showPoliciesList)
            {
                if (policyIdx.length == 1)
                {
                    // Show a single policy and allow the user to read it immediately
                    builder.setMessage(message);
                    builder.setNeutralButtonText(entries[0].publisher, (d, w) -> openSinglePolicy(context, entries, d, w));
                }
                else
                {
                    // Let the user pick which one of the privacy policies they would like to view first
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(Layouts.policyDialog, null);
                    TextView textView = view.findViewById(Ids.message);
                    textView.setText(message);

                    // Titles are filled in policyIdx order, the same order as entries, so a tapped
                    // list position indexes entries directly in openSelectedPolicy. An empty
                    // policyIdx also reaches this branch and shows an empty list.
                    String[] entryNames = new String[policyIdx.length];
                    int i = 0;
                    for(int idx : policyIdx)
                        entryNames[i++] = policies[idx].title;

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entryNames);
                    ListView policyListView = view.findViewById(Ids.policyList);
                    policyListView.setAdapter(arrayAdapter);
                    policyListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    policyListView.setOnItemClickListener((p, v, pos, id) -> openSelectedPolicy(context, entries, p, v, pos, id));

                    builder.setView(view);
                }
            }
            else
            {
                builder.setMessage(message);
            }

            builder.setTitleResource(Strings.privacyTitle)
                   .setPositiveButton(android.R.string.ok, null)
                   .show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The dialog and button arguments are unused, and in the single-policy case the only entry is
     * at index 0.
     */
    private static void openSinglePolicy(Context context, PolicyEntry[] entries, DialogInterface d, int w)
    {
        ActionUtils.openUrl(context, entries[0].url);
    }

    private static void openSelectedPolicy(Context context, PolicyEntry[] entries, AdapterView<?> p, View v, int pos, long id)
    {
        ActionUtils.openUrl(context, entries[pos].url);
    }
}
