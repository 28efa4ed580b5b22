/*
 * Exposes the Material 3 body-medium text appearance as a style constant read at run time.
 */
package styles;

import com.ixteto.scopa.R;

/**
 * Resource id constant, set once in the static initializer and never reassigned.
 */
public abstract class TextStyles
{
    public static final int textAppearance;

    static
    {
        textAppearance = R.style.TextAppearance_Material3_BodyMedium;
    }
}
