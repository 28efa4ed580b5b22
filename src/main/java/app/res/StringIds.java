/*
 * Holds the app name string resource id as a constant.
 */
package app.res;

import com.ixteto.scopa.R;

public abstract class StringIds {
    public static final int titleStringId = R.string.app_name;
}
