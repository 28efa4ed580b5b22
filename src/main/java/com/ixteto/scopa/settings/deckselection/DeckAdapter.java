/*
 * Lists the card decks for CardDeckSelectionFragment, sorted by name, and saves the one tapped.
 * Names come from a string array resource and icons from deckIcons at the same position. Each item
 * keeps that original position as its index, and that index is what gets written to the pref_deck
 * preference. A tap announces and toasts the name, saves the index, then asks the fragment to
 * finish.
 */
package com.ixteto.scopa.settings.deckselection;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteto.scopa.R;
import com.google.android.material.textview.MaterialTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;

public class DeckAdapter extends RecyclerView.Adapter<DeckAdapter.DeckViewHolder> {

    /**
     * Pairs a deck's display name and icon with its position in the unsorted resource array.
     */
    private static class DeckItem {
        final String name;
        final int iconRes;
        final int index;

        DeckItem(int index, String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
            this.index = index;
        }
    }

    /**
     * This array is indexed by position in the deck name array, so it needs at least as many
     * entries as there are names, in the same order; otherwise the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] deckIcons = {
            R.drawable.bmnapoletane,
            R.drawable.bmspagnole,
            R.drawable.bmfrancesi,
            R.drawable.bmbergamasche,
            R.drawable.bmlombarde,
            R.drawable.bmpiacentine,
            R.drawable.bmromagnole,
            R.drawable.bmsarde,
            R.drawable.bmsiciliane,
            R.drawable.bmtrevisane,
            R.drawable.bmfrancesia10
    };

    /**
     * A weak reference lets the fragment be collected even while this adapter still exists.
     */
    private final WeakReference fragmentRef;

    private final DeckItem[]        items;

    public DeckAdapter(final CardDeckSelectionFragment fragment) {
        fragmentRef = new WeakReference(fragment);
        String[] names = fragment.getResources().getStringArray(R.array.array_settings_deck_txt);
        items = new DeckItem[names.length];
        // The index is fixed before sorting, so each item keeps its resource position after it
        // moves.
        for(int i = 0; i < names.length; i++) {
            items[i] = new DeckItem(i, names[i], deckIcons[i]);
        }

        // Comparator.comparing needs API 24. Both branches order by String.compareTo, which is
        // case-sensitive, so for example "Zeta" sorts before "alpha".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Arrays.sort(items, Comparator.comparing(DeckAdapter::nameOf));
        } else {
            Arrays.sort(items, DeckAdapter::compareByName);
        }

    }

    private static String nameOf(DeckItem item) {
        return item.name;
    }

    private static int compareByName(DeckItem deck1, DeckItem deck2) {
        return deck1.name.compareTo(deck2.name);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Each holder tags its view with the bound DeckItem, so the tag identifies the tapped deck.
     * The fragment is finished even when the tag is not a DeckItem.
     */
    private void onItemClicked(Context context, View view) {
        final Object tag = view.getTag();
        if(tag instanceof DeckItem) {
            final DeckItem item = (DeckItem) tag;
            view.announceForAccessibility(item.name);
            // This stores the original resource position, not the grid position: the deck at
            // resource index 4 is saved as 4 wherever it appears after sorting.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_deck", item.index).apply();
            Toast toast = Toast.makeText(context, item.name, Toast.LENGTH_SHORT);
            toast.show();
        }
        ((CardDeckSelectionFragment)fragmentRef.get()).finishDeckSelection();
    }

    public void bindAt(DeckViewHolder holder, int position) {
        // bindItem replaces this Integer tag with the DeckItem, which is what clicks read.
        holder.itemView.setTag(position);
        holder.bindItem(items[position]);
    }

    @Override
    public void onBindViewHolder(DeckViewHolder holder, int position) {
        bindAt(holder, position);
    }

    @Override
    public DeckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The view is inflated without a parent, so the layout params declared on the item's root
        // element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_card_deck_selection, null);
        // The listener captures the parent's context, which is used for the preference write and
        // the toast.
        view.setOnClickListener(v -> onItemClicked(context, v));
        return new DeckViewHolder(view);
    }

    public static class DeckViewHolder extends RecyclerView.ViewHolder {

        public final MaterialTextView nameView;
        public DeckItem item;

        public DeckViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textViewName);
        }

        void bindItem(final DeckItem item) {
            itemView.setTag(item);
            this.item = item;
            // The check uses the resource index rather than the position, so these face-card value
            // notes stay on the right decks after sorting.
            if(item.index == 2) { // francesi
                nameView.setText(item.name + "\nQ=8, J=9, K=10");
            } else if(item.index == 4){ // Lombarde
                nameView.setText(item.name + "\nJ=8, Q=9, K=10");
            } else {
                nameView.setText(item.name);
            }
            // Places the deck icon above the name.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        }
    }
}
