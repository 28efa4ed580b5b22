/*
 * Holds the pile height dimension resource id as a constant.
 */
package app.res;

import com.ixteto.scopa.R;

public abstract class DimenIds {
    public static final int pileHeightDimen = R.dimen.pile_height;
}
