/*
 * Holds the dimension resource id both dialogs read for their icon size.
 */
package app.ui;

public abstract class DimenIds
{
    public static final int iconSize;

    static
    {
        iconSize = 2131165332;
    }
}
