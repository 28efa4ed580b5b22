/*
 * Exposes two layout resource ids, for the policy dialog and the app card, as run-time constants.
 */
package app.ui;

import com.ixteto.scopa.R;

/**
 * Resource id constants, set once in the static initializer and never reassigned.
 */
public abstract class Layouts
{
    public static final int policyDialog;
    public static final int appCard;

    static
    {
        policyDialog = R.layout.policy_dialog;
        appCard = R.layout.app_card;
    }
}
