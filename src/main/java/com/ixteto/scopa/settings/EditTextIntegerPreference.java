/*
 * Edits a numeric preference through a dialog holding a number-only text field that is prefilled
 * from the stored value. Confirming with OK writes the typed text as a String under the preference
 * key and calls notifyChanged so the row redraws. Cancel leaves the stored value alone.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class EditTextIntegerPreference extends Preference {

    public EditTextIntegerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextIntegerPreference(Context context) {
        super(context);
    }


    /**
     * Stores the text exactly as typed, so an empty field saves an empty string; any reader of
     * this key must parse it itself.
     */
    private void saveText(AppCompatEditText et, DialogInterface d, int button) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.edit().putString(getKey(), et.getText().toString()).apply();
        notifyChanged();
    }

    @Override
    protected void onClick() {
        AppCompatEditText et = new AppCompatEditText(getContext());
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setRawInputType(Configuration.KEYBOARD_12KEY);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
            // The value is read as a String with "0" as the default. If the key already holds
            // another type, getString throws ClassCastException; the catch prints it and the field
            // stays empty.
            String val=sp.getString(getKey(),"0");
            et.setText(val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext())
                .setTitle(getTitle())
                .setView(et)
                .setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, (d, which) -> saveText(et, d, which));
        builder.show();
    }

}
