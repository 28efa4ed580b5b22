/*
 * Static helpers for leaving the app from a dialog or button: an info dialog whose neutral button
 * hands its message to a share chooser, opening a URL through an ACTION_VIEW intent, and sending
 * feedback by email with a plain share fallback. Each public method returns at once on a null
 * context or activity. When no app can handle an intent, the user sees a Toast instead of an
 * exception. shareText is private and is reached only through the info dialog's share button.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textview.MaterialTextView;

import styles.TextStyles;

public abstract class ActionUtils
{
    /**
     * Wraps the message in a text/plain chooser intent. Because of the resolveActivity check,
     * nothing starts and no error shows when no activity can take it. The dialog and which
     * arguments only match the click listener shape and are not read.
     */
    private static void shareText(Context context, String message, DialogInterface dialog, int which)
    {
        Intent shareIntent = new ShareCompat.IntentBuilder(context)
                .setType("text/plain")
                .setText(message)
                .createChooserIntent();

        if (shareIntent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(shareIntent);
        }
    }

    public static void showInfoDialog(Context context, int logoIconId, String infoTitle, String infoMessage)
    {
        if (null == context)
            return;

        Resources resources = context.getResources();

        // The dialog body is built in code as a vertical, centered column with the logo first and
        // the message text below it, then passed to the builder through setView.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setGravity(Gravity.CENTER);
        container.setPadding(4, 8, 4, 4);

        // Icon
        androidx.appcompat.widget.AppCompatImageView logoIcon = new androidx.appcompat.widget.AppCompatImageView(context);
        int iconSize = resources.getDimensionPixelSize(DimenIds.iconSize);
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        logoLayoutParams.gravity = Gravity.CENTER;
        logoIcon.setImageResource(logoIconId);
        logoIcon.setLayoutParams(logoLayoutParams);
        container.addView(logoIcon, logoLayoutParams);

        // Text
        MaterialTextView infoTextView = new MaterialTextView(context);
        // setTextAppearance(int) exists only from API 23, so older devices keep the default text
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            infoTextView.setTextAppearance(TextStyles.textAppearance);
        infoTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        infoTextView.setText(infoMessage);

        LinearLayout.LayoutParams infoViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoViewLayoutParams.gravity = Gravity.CENTER;

        container.addView(infoTextView, infoViewLayoutParams);

        // Dialog
        dialog.AlertDialogBuilder infoDialogAlertDialogBuilder = new dialog.AlertDialogBuilder(context);
        infoDialogAlertDialogBuilder
                .setTitle(infoTitle)
                .setMessageResource(Strings.infoDialogMessage)
                .setView(container)
                .setNeutralButton(Strings.share, (d, w) -> shareText(context, infoMessage, d, w))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void openUrl(Context context, String url)
    {
        if (null == context)
            return;

        // Uri.parse does not validate, so a malformed url usually fails at startActivity. No
        // handling app gives the noAppForLink toast, and any other exception shows its own
        // localized message.
        try
        {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(webpage);
            ContextCompat.startActivity(context, intent, null);
        }
        catch(ActivityNotFoundException e)
        {
            Toast.makeText(context, Strings.noAppForLink, Toast.LENGTH_LONG).show();
        }
        catch(Exception e)
        {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void sendFeedbackEmail(Activity activity, String subject, String body, String title)
    {
        if (activity == null)
            return;

        // ACTION_SENDTO with a bare mailto: URI limits resolution to email clients, while the
        // recipient, subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        String feedbackEmail = "feedback@mail.example";
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);


        try
        {
            // If no email client resolves, the share chooser carries the same subject, body and
            // recipient, so any text app can still take the feedback. An ActivityNotFoundException
            // from either path ends in the noEmailApp toast.
            if (emailIntent.resolveActivity(activity.getPackageManager()) != null)
            {
                activity.startActivity(Intent.createChooser(emailIntent, title));
            }
            else
            {
                ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity)
                        .setType("text/plain")
                        .setText(body)
                        .setSubject(subject)
                        .addEmailTo(feedbackEmail)
                        .setChooserTitle(title);

                builder.startChooser();
            }
        }
        catch(ActivityNotFoundException e)
        {
            e.printStackTrace();

            Toast.makeText(activity, Strings.noEmailApp, Toast.LENGTH_LONG).show();
        }
    }
}
