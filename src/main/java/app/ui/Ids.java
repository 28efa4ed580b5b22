/*
 * Exposes five view ids under short names for other classes to read.
 */
package app.ui;

import com.ixteto.scopa.R;

/**
 * Resource id constants, set once in the static initializer and never reassigned.
 */
public abstract class Ids
{
    public static final int message;
    public static final int policyList;
    public static final int title;
    public static final int subtitle;
    public static final int icon;

    /**
     * The static block makes these fields blank finals rather than constant expressions, so
     * readers fetch the values at run time instead of copying them in.
     */
    static
    {
        message = R.id.message;
        policyList = R.id.policy_list;
        title = R.id.title;
        subtitle = R.id.subtitle;
        icon = R.id.icon;
    }
}
