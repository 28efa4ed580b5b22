/*
 * A preference that only displays information: tapping it opens a dialog whose title and message
 * are the preference's own title and summary, with a single OK button that just dismisses it.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class MessagePreference extends Preference {

    public MessagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MessagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MessagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagePreference(Context context) {
        super(context);
    }

    @Override
    protected void onClick() {
        // Nothing is written to preferences, so this click never changes a stored value.
        com.google.android.material.dialog.MaterialAlertDialogBuilder adb = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext());
        adb.setTitle(getTitle());
        adb.setMessage(getSummary());
        adb.setPositiveButton(android.R.string.ok, null);
        adb.create().show();
    }
}
