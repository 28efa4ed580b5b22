/*
 * One card view that advertises an app item. The constructor inflates the layout unattached and
 * wires a click that opens a detail dialog, and loadRandomItem picks one id at random from a
 * repository and binds its title, description and icon. The dialog's buttons lead to store links
 * or a share chooser, and an optional weakly held listener hears when the store opens. The item
 * field is shared by every dialog and action, so the card does nothing on click until
 * loadRandomItem has set it.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import java.lang.ref.WeakReference;
import java.util.Random;

import applist.AppInfo;
import applist.AppListener;
import applist.AppRepository;

public final class AppCard
{
    final View root;
    final TextView titleView;
    final TextView subtitleView;
    final ImageView iconView;
    AppInfo item = null;
    private final Random random = new Random();

    public AppCard(Context context, ViewGroup root, int color, boolean includeTxtSubtitle, WeakReference<AppListener> selectionListener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the parent only supplies layout params, and the caller must
        // add getRoot() to a container itself.
        this.root = inflater.inflate(Layouts.appCard, root, false);
        this.root.setOnClickListener((v) -> onCardClick(context, selectionListener, v));
        titleView = this.root.findViewById(Ids.title);
        titleView.setTextColor(color);
        subtitleView = this.root.findViewById(Ids.subtitle);
        // Without a subtitle the view is GONE and takes no space, though bindData still sets its
        // text.
        if(includeTxtSubtitle)
            subtitleView.setTextColor(color);
        else
            subtitleView.setVisibility(View.GONE);
        iconView = this.root.findViewById(Ids.icon);
    }

    /**
     * Tries the market: scheme first. If no app handles it, openLink throws
     * ActivityNotFoundException before notifying the listener, and the same package is retried as
     * a web store URL. Any other failure is only printed.
     */
    private void openMarket(Context context, WeakReference<AppListener> selectionListener, DialogInterface dialog, int which)
    {
        try
        {
            if(item != null)
                openLink(context, selectionListener, "market://details?id=" + item.packageName);
        }
        catch (ActivityNotFoundException anfe)
        {
            try
            {
                openLink(context, selectionListener, "http://play.google.com/store/apps/details?id=" + item.packageName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void shareApp(Context context, DialogInterface dialog, int which)
    {
        Intent shareIntent = new ShareCompat.IntentBuilder(context)
                .setChooserTitle(item.title)
                .setType("text/plain")
                .setText(item.shareMessage)
                .createChooserIntent();

        if (shareIntent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(shareIntent);
    }

    private void bindData()
    {
        titleView.setText(item.title);
        subtitleView.setText(item.description);
        iconView.setImageResource(item.iconResId);
    }

    private void showAppDialog(Context context, WeakReference<AppListener> selectionListener)
    {
        if(item == null || context == null)
            return;

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setGravity(Gravity.CENTER);
        container.setPadding(4, 8, 4, 4);


        // Icon
        androidx.appcompat.widget.AppCompatImageView logoIcon = new androidx.appcompat.widget.AppCompatImageView(context);
        // The dialog body shows dialogIconResId at the square size from DimenIds.iconSize, while
        // the title bar uses iconResId.
        int iconSize = context.getResources().getDimensionPixelSize(DimenIds.iconSize);
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        logoLayoutParams.gravity = Gravity.CENTER;
        logoIcon.setImageResource(item.dialogIconResId);
        container.addView(logoIcon, logoLayoutParams);


        // Dialog
        new dialog.AlertDialogBuilder(context)
                .setIcon(item.iconResId)
                .setTitle(item.title)
                .setMessageResource(Strings.appDialogMessage)
                .setView(container)
                .setPositiveButton(Strings.getApp, (d, w) -> openMarket(context, selectionListener, d, w))
                .setNegativeButton(Strings.close, null)
                .setNeutralButton(Strings.share, (d, w) -> shareApp(context, d, w))
                .show();
    }

    /**
     * The listener is told only after startActivity returns normally, so a thrown failure skips
     * onOpenStore. The weak reference lets the listener be collected, which is why both null
     * checks are needed.
     */
    private void openLink(Context context, WeakReference<AppListener> selectionListener, String link)
    {
        if(context == null)
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        context.startActivity(intent);

        if(selectionListener != null)
        {
            AppListener listener = selectionListener.get();
            if(listener != null)
                listener.onOpenStore(item, true);
        }
    }

    /**
     * The repository is loaded before the lookup, then one id is drawn uniformly, and an empty ids
     * array makes nextInt(0) throw. Binding is posted through runOnUiThread and happens only for
     * an item that was found and is not installed. Otherwise the views keep their earlier content,
     * while item holds whatever findById returned.
     */
    public void loadRandomItem(AppCompatActivity activity, int infoId, String[] ids)
    {
        AppRepository repository = AppRepository.instance;
        repository.load(activity, infoId, null);

        item = repository.findById(ids[random.nextInt(ids.length)]);
        if(item != null && !item.isInstalled())
            activity.runOnUiThread(this::bindData);
    }

    private void onCardClick(Context context, WeakReference<AppListener> selectionListener, View v)
    {
        showAppDialog(context, selectionListener);
    }

    public final View getRoot()
    {
        return root;
    }
}
