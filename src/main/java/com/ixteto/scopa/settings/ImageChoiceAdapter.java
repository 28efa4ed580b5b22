/*
 * Array adapter for a single-choice dialog that draws each entry's text with an image to its left,
 * taken from the parallel drawableIds array at the same position.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ImageChoiceAdapter extends ArrayAdapter {

    /**
     * Indexed by list position, so it needs at least as many ids as there are strings.
     */
    private final int [] drawableIds;
    public ImageChoiceAdapter(Context context, String[] strings, int [] ids) {
        super(context, android.R.layout.select_dialog_item, strings);
        drawableIds=ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView =  view.findViewById(android.R.id.text1);
        textView.setText((String)getItem(position));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableIds[position], 0, 0, 0);
        // 12dp converted to pixels for the screen density, for example 24px at density 2.0.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        textView.setCompoundDrawablePadding(paddingPx);
        return view;
    }
}
