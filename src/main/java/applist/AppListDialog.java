/*
 * Shows a dialog listing the catalogue's apps, leaving out the calling app itself; each row has an
 * icon, a title, a description and a mail button. Each time the dialog is built, the catalogue is
 * reloaded into the shared AppRepository. A tapped row's index picks the app from the same
 * filtered list the adapter shows. Opening a store page tries the store link first, then the web
 * link, and a mail suggestion goes through a chooser. The listener is told only after something
 * has actually been started.
 */
package applist;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ixteto.scopa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "More apps": lists the catalogue's apps. A row opens the app's store page (the store link,
 * or the web link where nothing handles it); a row's mail button suggests the app by mail. The
 * hosting activity, when it is an AppListener, is told of both.
 */
public class AppListDialog extends DialogFragment
{
    /**
     * These are the argument keys: create writes them and onCreateDialog reads them back, also
     * when the fragment is recreated from its saved arguments.
     */
    private static final String ARG_APP_NAME = "applist_app_name";
    private static final String ARG_INFO_ID = "applist_info_id";
    private static final String ARG_GROUPS = "applist_groups";

    /**
     * @param appName the calling app's short name ("scopa"): its own entry, com.ixteto.appName,
     *                is left out of the list
     * @param infoId  the catalogue to list (see AppRepository.load)
     * @param groups  the catalogue groups to list, in this order; null for all
     */
    public static AppListDialog create(String appName, int infoId, int[] groups)
    {
        AppListDialog dialog = new AppListDialog();
        Bundle args = new Bundle();
        args.putString(ARG_APP_NAME, appName);
        args.putInt(ARG_INFO_ID, infoId);
        args.putIntArray(ARG_GROUPS, groups);
        // The values are kept in arguments rather than fields because the system recreates
        // fragments with the no-argument constructor and restores only the arguments.
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Context context = requireContext();
        final Bundle args = requireArguments();
        // A missing name falls back to the default "", which leaves only the bare prefix to
        // compare against.
        final String ownPackage = "com.ixteto." + args.getString(ARG_APP_NAME, "");

        AppRepository repository = AppRepository.instance;
        // Reloading clears the shared repository first, so the items, and the links that openStore
        // uses later, come from this infoId and these groups. An unknown infoId leaves the list
        // empty.
        repository.load(context, args.getInt(ARG_INFO_ID, 0), args.getIntArray(ARG_GROUPS));

        // This is a filtered copy: the adapter's positions and setAdapter's which index into this
        // list, not into getItems.
        final List<AppInfo> apps = new ArrayList<>();
        for (AppInfo info : repository.getItems())
            if (!info.packageName.equals(ownPackage))
                apps.add(info);

        ArrayAdapter<AppInfo> adapter = new ArrayAdapter<AppInfo>(context, R.layout.applist_row, R.id.applist_title, apps)
        {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent)
            {
                // A recycled row is reused when the list view offers one; a new row is inflated
                // only when none is free.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.applist_row, parent, false);
                final AppInfo info = getItem(position);
                ((ImageView) row.findViewById(R.id.applist_icon)).setImageResource(info.iconResId);
                ((TextView) row.findViewById(R.id.applist_title)).setText(info.title);
                ((TextView) row.findViewById(R.id.applist_description)).setText(info.description);
                View mail = row.findViewById(R.id.applist_mail);
                // The listener is set on every bind, because a reused row would otherwise mail
                // about the entry it showed before.
                mail.setOnClickListener((v) -> suggestByMail(v.getContext(), info));
                return row;
            }
        };

        // Clicking an item in such a list dismisses the dialog before openStore runs. The close
        // button has no listener, so it only dismisses.
        return new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.applist_title)
                .setAdapter(adapter, (d, which) -> openStore(context, apps.get(which)))
                .setNegativeButton(R.string.applist_close, null)
                .create();
    }

    /**
     * The store link first; when no app handles it, the web link. The listener is told only once
     * a page was opened.
     */
    private void openStore(Context context, AppInfo info)
    {
        AppRepository repository = AppRepository.instance;
        try
        {
            // openLink throws ActivityNotFoundException when no app takes the link, and the catch
            // then tries the web link.
            openLink(context, repository.marketLink(info));
        }
        catch (ActivityNotFoundException anfe)
        {
            try
            {
                openLink(context, repository.webLink(info));
            }
            catch (ActivityNotFoundException e)
            {
                // Neither link could be opened, so the toast is shown and the return skips the
                // listener.
                Toast.makeText(context, R.string.applist_no_store, Toast.LENGTH_LONG).show();
                return;
            }
        }

        AppListener listener = hostListener();
        // fromCard is false because this path comes from the list, not from the home screen's
        // card.
        if (listener != null)
            listener.onOpenStore(info, false);
    }

    private static void openLink(Context context, String link)
    {
        // A bare VIEW intent on the URI lets the system choose a store app or a browser by the
        // link's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        context.startActivity(intent);
    }

    /**
     * A mail with the app's title as subject and its share message as text, to be addressed by
     * the user. Without a mail app, a toast says so.
     */
    private void suggestByMail(Context context, AppInfo info)
    {
        Intent mail = new Intent(Intent.ACTION_SENDTO);
        // The mailto: scheme with no address limits the match to mail apps and leaves the
        // recipient to the user.
        mail.setData(Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, info.title);
        mail.putExtra(Intent.EXTRA_TEXT, info.shareMessage);

        // The check comes first because the chooser would not fail when no mail app exists, so
        // there is no exception to catch as in openStore.
        if (mail.resolveActivity(context.getPackageManager()) == null)
        {
            Toast.makeText(context, R.string.applist_no_mail, Toast.LENGTH_LONG).show();
            return;
        }
        context.startActivity(Intent.createChooser(mail, context.getString(R.string.applist_suggest)));

        // The listener is told once the chooser has started, whether or not the user then sends
        // the mail.
        AppListener listener = hostListener();
        if (listener != null)
            listener.onSuggestByMail(info);
    }

    private AppListener hostListener()
    {
        // getActivity is null once the fragment is detached; instanceof is then false, so callers
        // simply skip the listener.
        FragmentActivity activity = getActivity();
        return activity instanceof AppListener ? (AppListener) activity : null;
    }
}
