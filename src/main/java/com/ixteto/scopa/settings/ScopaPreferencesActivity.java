package com.ixteto.scopa.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.g_2;

import com.ixteto.scopa.R;

/**
 * Hosts the settings screens. The root screen uses "mainscr" both as preference root key and as
 * fragment tag.
 */
public class ScopaPreferencesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_2.H(true);

        setTitle(R.string.preferences);
        setContentView(R.layout.activity_settings);
        // "mainscr" must match a screen key in R.xml.preferences, because it becomes the root for
        // setPreferencesFromResource.
        SettingsFragment settingsFragment = SettingsFragment.newInstance("mainscr");
        S()
                .o()
                .b(R.id.layoutSettingsContainer, settingsFragment, "mainscr").h();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button is handled here and not passed to the superclass.
        if(item.getItemId() == android.R.id.home) {
            f0();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
