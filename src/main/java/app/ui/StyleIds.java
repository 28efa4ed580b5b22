/*
 * Fixed int constants styleDefault and styleAlt, set once in a static initializer.
 */
package app.ui;

public abstract class StyleIds
{
    public static final int styleDefault;
    public static final int styleAlt;

    static
    {
        styleDefault = 2132148224;
        styleAlt = 2132148225;
    }
}
