/*
 * Exposes ten string resource ids under short names, copied from R once, when the class is first
 * used.
 */
package app.ui;

import com.ixteto.scopa.R;

/**
 * Resource id constants, set once in the static initializer and never reassigned.
 */
public abstract class Strings
{
    public static final int listAnd;
    public static final int privacyMessage;
    public static final int privacyTitle;
    public static final int appDialogMessage;
    public static final int getApp;
    public static final int close;
    public static final int share;
    public static final int infoDialogMessage;
    public static final int noAppForLink;
    public static final int noEmailApp;

    /**
     * Assigning the fields here keeps them out of Java's compile-time constants, so each reader
     * loads the value at run time rather than embedding it. This block runs on the first access to
     * any field.
     */
    static
    {
        listAnd = R.string.list_and;
        privacyMessage = R.string.privacy_message;
        privacyTitle = R.string.privacy_title;
        appDialogMessage = R.string.app_dialog_message;
        getApp = R.string.get_app;
        close = R.string.close;
        share = R.string.share;
        infoDialogMessage = R.string.info_dialog_message;
        noAppForLink = R.string.no_app_for_link;
        noEmailApp = R.string.no_email_app;
    }
}
