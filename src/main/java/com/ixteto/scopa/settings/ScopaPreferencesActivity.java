package com.ixteto.scopa.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.ixteto.scopa.R;

/**
 * Hosts the settings screens. The root screen uses "mainscr" both as preference root key and as
 * fragment tag.
 */
public class ScopaPreferencesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setTitle(R.string.preferences);
        setContentView(R.layout.activity_settings);
        // The action bar's home arrow closes the activity (onOptionsItemSelected).
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // "mainscr" must match a screen key in R.xml.preferences, because it becomes the root for
        // setPreferencesFromResource. After a configuration change the fragment manager restores
        // the screens itself.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = SettingsFragment.newInstance("mainscr");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layoutSettingsContainer, settingsFragment, "mainscr").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button is handled here and not passed to the superclass.
        if(item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
