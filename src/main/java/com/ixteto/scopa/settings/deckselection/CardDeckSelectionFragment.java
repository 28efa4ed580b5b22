/*
 * Shows the card decks in a grid and closes itself once one is picked. It runs either inside
 * CardDeckSelectionActivity or on another activity's fragment back stack. In the activity, its
 * toolbar is hidden and a pick finishes the activity with RESULT_OK. Elsewhere, it shows a toolbar
 * with a back arrow, and both the arrow and a pick pop the back stack. DeckAdapter saves the pick
 * and then calls finishDeckSelection.
 */
package com.ixteto.scopa.settings.deckselection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteto.scopa.R;
import com.google.android.material.appbar.MaterialToolbar;

public class CardDeckSelectionFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is needed so that onOptionsItemSelected receives the home/up item from the host's
        // action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // This uses the activity's support fragment manager, while the toolbar arrow and
            // finishDeckSelection use the parent fragment manager.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MaterialToolbar toolbar = view.findViewById(R.id.toolbar_main);
        // Layouts without a toolbar skip this setup, and the same applies below to a missing list.
        if(toolbar != null) {
            // Inside the dedicated activity the toolbar is hidden; elsewhere it becomes a titled
            // bar with a back arrow.
            if (getActivity() instanceof CardDeckSelectionActivity) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
                toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description);
                toolbar.setNavigationOnClickListener(this::onNavigationClick);
                toolbar.setTitle(R.string.card_deck);
            }
        }
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        if (recyclerView != null) {
            Context context = view.getContext();
            // The column count comes from an integer resource, so it can vary with the screen
            // configuration.
            int columns = getResources().getInteger(R.integer.deck_selection_number_of_columns);
            recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
            // The adapter holds this fragment through a weak reference and calls
            // finishDeckSelection after each item click.
            recyclerView.setAdapter(new DeckAdapter(this));
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_card_deck_selection_list, container, false);
    }

    /**
     * DeckAdapter calls this after each item click, once the chosen deck has been written to
     * preferences.
     */
    void finishDeckSelection() {
        Activity activity = getActivity();
        if(activity instanceof CardDeckSelectionActivity) {
            // Tells the settings screen that launched it to handle the stored deck.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // On a back stack, popping returns to the screen that added this fragment.
            getParentFragmentManager().popBackStack();
        }
    }

    private void onNavigationClick(final View view) {
        getParentFragmentManager().popBackStack();
    }

    public static CardDeckSelectionFragment newInstance() {
        return new CardDeckSelectionFragment();
    }
}
