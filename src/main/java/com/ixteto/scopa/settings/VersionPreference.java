/*
 * A fixed, non-selectable row that shows the app name as its title and, as its summary, a version
 * line built from R.string.version_s with a version string as its argument.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ixteto.scopa.R;

public class VersionPreference extends Preference {

    public VersionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupPreference(context);
    }

    public VersionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPreference(context);
    }

    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference(context);
    }

    public VersionPreference(Context context) {
        super(context);
        setupPreference(context);
    }

    /**
     * Called from every constructor, so the title and summary are set however the preference is
     * inflated or created. setSelectable(false) keeps taps from reaching onClick.
     */
    private void setupPreference(Context context) {
        setTitle(context.getResources().getString(R.string.app_name));
        setSummary(context.getString(R.string.version_s, "8.2"));
        setSelectable(false);
    }
}
