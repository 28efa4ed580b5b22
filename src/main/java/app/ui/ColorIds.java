/*
 * Fixed int constants colorPrimary and colorAccent, set once in a static initializer.
 */
package app.ui;

public abstract class ColorIds
{
    public static final int colorPrimary;
    public static final int colorAccent;

    static
    {
        colorPrimary = 2131100415;
        colorAccent = 2131100417;
    }
}
