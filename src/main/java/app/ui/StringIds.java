/*
 * Fixed int constant titleText, set once in a static initializer.
 */
package app.ui;

public abstract class StringIds
{
    public static final int titleText;

    static
    {
        titleText = 2131952049;
    }
}
