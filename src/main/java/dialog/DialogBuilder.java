/*
 * Adds nothing: it is a second name for AlertDialogBuilder, with the same constructor.
 */
package dialog;

import android.content.Context;

/** The same builder under the name the home screen uses. */
public class DialogBuilder extends AlertDialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
