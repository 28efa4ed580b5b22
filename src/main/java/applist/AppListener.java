package applist;

/**
 * Told by the app card and the app list what the user did with an app of the catalogue.
 */
public interface AppListener
{
    /** The store page of info was opened; fromCard is true from the home screen's app card. */
    void onOpenStore(AppInfo info, boolean fromCard);

    /** A mail suggesting info was started. */
    void onSuggestByMail(AppInfo info);
}
