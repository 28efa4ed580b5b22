/*
 * Holds one catalogue entry as immutable values: its names, texts, drawable ids and group, and
 * whether the app is installed. All of them are fixed when AppRepository builds the entry.
 */
package applist;

/**
 * One app of the catalogue (res/raw/app_catalog.json), as AppRepository read it.
 */
public final class AppInfo
{
    public final String packageName;
    public final String title;
    public final String description;
    public final String shareMessage;
    /** Small icon (dialog title, list row); 0 when the drawable named in the data is missing. */
    public final int iconResId;
    /** Large logo shown inside the app dialog; 0 when missing. */
    public final int dialogIconResId;
    /** Catalogue group (1 card games, 2 board games, 3 puzzles, 4 solitaires). */
    public final int group;
    /** Whether the app is already installed on this device. */
    private final boolean installed;

    /**
     * Only code in the applist package can call this constructor; AppRepository.load is where
     * entries are made.
     */
    AppInfo(String packageName, String title, String description, String shareMessage, int iconResId, int dialogIconResId, int group, boolean installed)
    {
        this.installed = installed;
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.shareMessage = shareMessage;
        this.iconResId = iconResId;
        this.dialogIconResId = dialogIconResId;
        this.group = group;
    }

    /**
     * True when the app is already on this device, so the card has nothing to offer for it.
     */
    public boolean isInstalled()
    {
        return installed;
    }

    @Override
    public String toString()
    {
        // ArrayAdapter's own row view shows toString, so a plain adapter over these entries lists
        // their titles.
        return title;
    }
}
