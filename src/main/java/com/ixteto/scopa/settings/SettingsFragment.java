/*
 * Shows one preference screen from R.xml.preferences, chosen by the root key in its arguments, and
 * keeps GameState.instance and the displayed summaries in step with the stored values. While the
 * fragment is resumed it listens for preference changes. onSharedPreferenceChanged copies each
 * known key into GameState.instance, mirrors string list values into int keys, and then calls
 * updateSummaries to rewrite row summaries and titles. Nested screens open as new instances of
 * this fragment on the back stack. The deck row launches the selection activity through
 * deckSelectionLauncher, whose result handler reruns the same update.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import app.cardgame.GameState;

import com.ixteto.scopa.R;

import java.lang.ref.WeakReference;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    // Refreshes the summaries and the list once the deck selection activity returns
    final ActivityResultLauncher<Intent> deckSelectionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
        Context context = getContext();
        // Summaries are refreshed only when getContext() returns non-null.
        if (context != null) {
            // A deck picked there (RESULT_OK) was stored while this screen was paused and its
            // listener unregistered, so the change is handled here, advice dialog included.
            if (result.getResultCode() == android.app.Activity.RESULT_OK)
                onSharedPreferenceChanged(getPreferenceManager().getSharedPreferences(), "pref_deck");
            else
                updateSummaries(getPreferenceManager().getSharedPreferences());
        }
        // Rebinding every row makes DeckSelectionPreference.onBindViewHolder redraw the deck icon
        // from the new stored index. The catch absorbs the exception thrown when the list or its
        // adapter is missing.
        try {
            RecyclerView.Adapter<?> adapter = getListView().getAdapter();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    });

    /**
     * Builds an instance whose ARG_PREFERENCE_ROOT argument names the screen key that
     * PreferenceFragmentCompat passes to onCreatePreferences as rootKey. Both the activity and
     * onPreferenceStartScreen create fragments this way.
     */
    static SettingsFragment newInstance(String id) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PREFERENCE_ROOT, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Speed, first player, level and player count come from GameState.instance; the other
     * summaries come from the stored values in sp. Each block skips rows that findPreference does
     * not find on the current screen. Most blocks have their own try, so an out-of-range index,
     * which throws ArrayIndexOutOfBoundsException, leaves only that one summary unchanged.
     */
    private void updateSummaries(SharedPreferences sp) {
        GameState gameState = GameState.instance;
        try {
            Preference speedPref = findPreference("pref_speed_s");
            if (speedPref != null) {
                int[] speedsArray =  new int[] {
                        R.string.settings_slow,
                        R.string.settings_fast,
                        R.string.settings_fastest,
                };
                // gameState.speed indexes slow, fast and fastest, so only 0 to 2 are valid; for
                // example, 1 shows the fast label.
                speedPref.setSummary(speedsArray[gameState.speed]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Preference firstPlayerPref = findPreference("pref_first_player_s");
            if (firstPlayerPref != null) {
                int[] firstPlayerArray =  new int[] {
                        R.string.first_player_you,
                        R.string.first_player_casual
                };
                // firstPlayer 0 selects R.string.first_player_you and 1 selects
                // R.string.first_player_casual.
                firstPlayerPref.setSummary(firstPlayerArray[gameState.firstPlayer]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Preference levelPref = findPreference("pref_level_s");
            if (levelPref != null) {
                int[] levelArray = new int[]{
                        R.string.level_easy,
                        R.string.level_medium,
                        R.string.level_difficult
                };
                // getLevel() must return 0, 1 or 2, for easy, medium or difficult.
                levelPref.setSummary(levelArray[gameState.getLevel()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Preference playersPref = findPreference("pref_num_players");
        if (playersPref != null) {
            // Only 2, 3 or 4 active players set a summary; any other count leaves the previous
            // summary in place.
            switch (gameState.countActivePlayers()) {
                case 2:
                    playersPref.setSummary(getString(R.string.settings2player));
                    break;

                case 3:
                    playersPref.setSummary(getString(R.string.settings3player));
                    break;

                case 4:
                    playersPref.setSummary(getString(R.string.settings4player));
                    break;
            }
        }
        Preference pointsPref = findPreference("pref_point_win_s");
        if (pointsPref != null) {
            // The winning score comes from the int mirror pref_point_win_i, not from the row's own
            // string. For example, a stored 21 gives the victory label followed by " 21", and 11
            // is shown before anything is stored.
            String pointsStr = getString(R.string.settings_victory_at) + " " + sp.getInt("pref_point_win_i", 11);
            pointsPref.setSummary(pointsStr);
        }


       try {
            Preference deckPref = findPreference("pref_deck");
            if (deckPref != null) {
                int[] deckNames = new int[] {
                        R.string.settings_deck_neapolitan,
                        R.string.settings_deck_spanish,
                        R.string.settings_deck_french,
                        R.string.settings_deck_bergamo,
                        R.string.settings_deck_lombarde,
                        R.string.settings_deck_piacentine,
                        R.string.settings_deck_romagnole,
                        R.string.settings_deck_sarde,
                        R.string.settings_deck_siciliane,
                        R.string.settings_deck_trevisane,
                        R.string.settings_deck_frencha10,
                };
                // The stored deck index picks a name in this list's order: 2 is the French deck
                // and 4 the Lombard deck, the two that onSharedPreferenceChanged shows advice for.
                deckPref.setSummary(deckNames[sp.getInt("pref_deck", 0)]);
            }

       } catch (Exception e){
           e.printStackTrace();
       }

       try {
            Preference tableBgPref = findPreference("pref_tablebg");
            if (tableBgPref != null) {
                int[] colorNames = new int[]{
                        R.string.color_name_green,
                        R.string.color_name_dark_green,
                        R.string.color_name_red,
                        R.string.color_name_blue,
                        R.string.color_name_cloth,
                        R.string.color_name_wood,
                };
                // When nothing is stored, the table background defaults to index 1, the dark green
                // name.
                tableBgPref.setSummary(colorNames[sp.getInt("pref_tablebg", 1)]);
            }

         } catch (Exception e) {
           e.printStackTrace();
       }

      try{
          // Each player row kp0 to kp3 gets its stored name as its title, or the default name. The
          // four names joined with ", " become the prefnames summary, for example "A, B, C, D".
          StringBuilder sb = new StringBuilder();
          String player0Name = sp.getString("kp0", getString(R.string.you));
          Preference namePref = findPreference("kp0");
          if (namePref != null) {
              namePref.setTitle(player0Name);
          }
          sb.append(player0Name).append(", ");

          String player1Name = sp.getString("kp1", getString(R.string.player_1));
          namePref = findPreference("kp1");
          if (namePref != null) {
              namePref.setTitle(player1Name);
          }
          sb.append(player1Name).append(", ");

          String player2Name = sp.getString("kp2", getString(R.string.player_2));
          namePref = findPreference("kp2");
          if (namePref != null) {
              namePref.setTitle(player2Name);
          }
          sb.append(player2Name).append(", ");

          String player3Name = sp.getString("kp3", getString(R.string.player_3));
          namePref = findPreference("kp3");
          if (namePref != null) {
              namePref.setTitle(player3Name);
          }
          sb.append(player3Name);

          Preference prefName = findPreference("prefnames");
          if (prefName != null) {
              prefName.setSummary(sb.toString());
          }
      }catch (Exception e){
          e.printStackTrace();
      }




    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume(), so this fragment is registered at most
        // once.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getPreferenceScreen() is already set here, because onCreatePreferences runs during
        // onCreate, before the fragment resumes.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * PreferenceFragmentCompat asks getCallbackFragment(), not this fragment itself, for
     * onPreferenceStartScreen; returning this makes the method below handle nested screens.
     */
    @Override
    public androidx.fragment.app.Fragment getCallbackFragment() {
        return this;
    }

    // Nested screens open in a new fragment placed on the back stack
    @Override
    public boolean onPreferenceStartScreen(@NonNull PreferenceFragmentCompat caller, @NonNull PreferenceScreen prefScreen) {
        // Adds the new screen to the same container as the root, tagged with the screen key. The
        // activity checks prevent a transaction being committed to an activity that is going away;
        // in that case false reports the screen as not handled.
        final FragmentActivity activity = caller.getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            SettingsFragment fragment = SettingsFragment.newInstance(prefScreen.getKey());
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutSettingsContainer, fragment, prefScreen.getKey())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screens are stacked with add, so without an opaque background the screen below would
        // show through.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.settingsBackground));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences p, String key) {
        // List preferences store strings, so their values are parsed. For level, speed, first
        // player and points the value is also saved as an int under a companion key;
        // pref_point_win_i is the one updateSummaries reads.
        try {
            int val;
            switch (key) {
                case "pref_num_players":
                    val = Integer.parseInt(p.getString("pref_num_players", "2"));
                    GameState.instance.setPlayerPreset(val);
                    // The player count is the only key persisted here through
                    // GameState.saveSettings.
                    GameState.instance.saveSettings(getContext());
                    break;
                case "pref_level_s":
                    val = Integer.parseInt(p.getString("pref_level_s", "1"));
                    GameState.instance.setLevel(val);
                    // If the value changes, writing pref_level_i fires this listener again with
                    // that key; it matches no case and only refreshes the summaries.
                    p.edit().putInt("pref_level_i", val).apply();
                    break;
                case "pref_speed_s":
                    val = Integer.parseInt(p.getString("pref_speed_s", "1"));
                    GameState.instance.speed = val;
                    p.edit().putInt("pref_speed_i", val).apply();
                    break;
                case "rebello":
                    // These rule toggles default to false when the key is missing.
                    GameState.instance.hasRebello = p.getBoolean(key, false);
                    break;
                case "assobello":
                    GameState.instance.hasAssobello = p.getBoolean(key, false);
                    break;
                case "napola":
                    GameState.instance.hasNapola = p.getBoolean(key, false);
                    break;
                case "pref_bool_primewith7s":
                    GameState.instance.primeWith7s = p.getBoolean(key, false);
                    break;
                case "pref_first_player_s":
                    val = Integer.parseInt(p.getString("pref_first_player_s", "0"));
                    GameState.instance.firstPlayer = val;
                    p.edit().putInt("pref_first_player", val).apply();
                    break;
                case "pref_point_win_s":
                    val = Integer.parseInt(p.getString("pref_point_win_s", "11"));
                    GameState.instance.pointsToWin = val;
                    p.edit().putInt("pref_point_win_i", val).apply();
                    break;
                case "pref_deck":
                    val = p.getInt("pref_deck", 0);
                    // Indices 2 and 4 are the French and Lombard decks in updateSummaries' name
                    // list. Only these two show an advice dialog, titled with the deck name.
                    if (val == 2 || val == 4) {
                        new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext())
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(val == 2 ? R.string.settings_deck_french : R.string.settings_deck_lombarde)
                                .setMessage(val == 2 ? R.string.deckfrench_advice : R.string.deckmilan_advice)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                    break;
            }

        } catch (Exception e) {
            // A failure here, such as parseInt throwing on a non-numeric list value, skips the
            // rest of that key's handling but still reaches updateSummaries.
            e.printStackTrace();
        }
        // Runs for every key, including unknown ones, so the summaries are rewritten on each
        // change.
        updateSummaries(p);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey selects which screen of the XML is shown. The deck row exists only when that
        // screen contains it, which is why the instanceof check follows.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        Preference pref = findPreference("pref_deck");
        if (pref instanceof DeckSelectionPreference) {
            ((DeckSelectionPreference) pref).fragmentRef = new WeakReference<>(this);
        }

        // Fills the summaries at creation, before any change event arrives.
        updateSummaries(sp);
    }
}
