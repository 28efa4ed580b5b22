/*
 * Shows the chosen card deck as an image in a preference row and, when tapped, opens the deck
 * selection activity through the settings fragment that owns the row. The int stored under the
 * preference key indexes DeckAdapter.deckIcons for the picture. SettingsFragment assigns
 * fragmentRef in onCreatePreferences, and its deckSelectionLauncher handles the activity's result,
 * so a click made before that assignment does nothing.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.ixteto.scopa.R;
import com.ixteto.scopa.settings.deckselection.CardDeckSelectionActivity;
import com.ixteto.scopa.settings.deckselection.DeckAdapter;

import java.lang.ref.WeakReference;

public class DeckSelectionPreference extends Preference {

    /**
     * Held weakly so the row does not keep a destroyed fragment reachable. It starts out empty and
     * is replaced by SettingsFragment.onCreatePreferences.
     */
    public WeakReference<SettingsFragment> fragmentRef = new WeakReference<>(null);

    /**
     * Every constructor sets the image row layout, whose preferences_img_imgview shows the deck
     * icon in onBindViewHolder.
     */
    public DeckSelectionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.layout_imgpreferences);
    }

    public DeckSelectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_imgpreferences);
    }

    public DeckSelectionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_imgpreferences);
    }

    public DeckSelectionPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.layout_imgpreferences);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imgView = holder.itemView.findViewById(R.id.preferences_img_imgview);
        if (imgView != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            int val = sp.getInt(getKey(), 0);
            // A stored index outside deckIcons, such as -1 or deckIcons.length, falls back to the
            // first icon instead of throwing.
            if (val < 0 || val >= DeckAdapter.deckIcons.length) {
                val = 0;
            }
            imgView.setImageResource(DeckAdapter.deckIcons[val]);
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        Context context = getContext();

        // The deck is chosen in a separate activity launched through the owning fragment
        SettingsFragment fragment = fragmentRef.get();
        // Launches only while the fragment is still referenced and fragment.isStateSaved() is false.
        if (fragment != null && !fragment.isStateSaved()) {
            Intent it = new Intent(context, CardDeckSelectionActivity.class);
            fragment.deckSelectionLauncher.launch(it);
        }
    }
}
