/*
 * Keeps the main activity's content view id in a constant copied from R.
 */
package app.ids;

import com.ixteto.scopa.R;

public abstract class ResourceIds {
    public final static int mainActivityContent;
    static {
        mainActivityContent = R.id.mainactivitycontent;
    }
}
