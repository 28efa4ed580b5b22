/*
 * Display names selected by storeId index for the privacy message.
 */
package app.ui;

public abstract class AppStoreNames
{
    public static final String[] storeNames = {"Google Play Store", "Amazon Appstore", "Opera Appstore"};
}
