/*
 * A preference that picks one entry from a dialog list showing an image per entry, stores the
 * chosen position as an int under its key, and shows the matching image in its row. The
 * constructor reads the android:entries array into texts and an optional custom imgs array into
 * drawable ids. onClick passes both arrays to ImageChoiceAdapter, saveSelection writes the tapped
 * position, and onBindViewHolder maps the stored position back to an image.
 */
package com.ixteto.scopa.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.ixteto.scopa.R;

import java.util.Arrays;

public class ImgPreference extends Preference {

    /**
     * Entry texts in resource order; their positions are the values saved to preferences.
     */
    private final String[] entries;
    /**
     * Drawable ids parallel to entries, used both in the dialog list and for the row image.
     */
    private final int[] images;

    public ImgPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();

        setLayoutResource(R.layout.layout_imgpreferences);

        int titlesId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android",
                "entries", -1);

        TypedArray valuesTypedArray = res.obtainTypedArray(titlesId);
        entries = new String[valuesTypedArray.length()];
        for (int i = 0; i < valuesTypedArray.length(); i++) {
            // An array item may be a string resource reference or a literal. When getResourceId
            // returns -1 the item is a literal, so its text is read directly, and a null text
            // becomes an empty string.
            int id = valuesTypedArray.getResourceId(i, -1);
            if (id == -1) {
                entries[i] = valuesTypedArray.getString(i);
                if (entries[i] == null) {
                    entries[i] = "";
                }
            } else {
                entries[i] = res.getString(id);
            }
        }
        valuesTypedArray.recycle();

        // Optional custom attribute with one image per entry; falls back to the launcher icon
        int imgsId = attrs.getAttributeResourceValue(
                "http://ixteto.com/res",
                "imgs", -1);

        if (imgsId != -1) {
            TypedArray imgsTypedArray = res.obtainTypedArray(imgsId);
            // A non-empty imgs array keeps its own length, which need not equal entries.length,
            // and items that are not resources become the launcher icon. An empty or absent array
            // gives one launcher icon per entry.
            if (imgsTypedArray.length() > 0) {
                int len = imgsTypedArray.length();
                images = new int[len];

                for (int i = 0; i < len; i++) {
                    images[i] = imgsTypedArray.getResourceId(i, R.mipmap.ic_launcher);
                }
                imgsTypedArray.recycle();
            } else {
                imgsTypedArray.recycle();
                images = new int[entries.length];
                Arrays.fill(images, R.mipmap.ic_launcher);
            }
        } else {
            images = new int[entries.length];
            Arrays.fill(images, R.mipmap.ic_launcher);
        }
    }

    private void saveSelection(DialogInterface dialogInterface, int item) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.edit().putInt(getKey(), item).apply();
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imgView = holder.itemView.findViewById(R.id.preferences_img_imgview);
        if (imgView != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            int val = sp.getInt(getKey(), 0);
            // A stored position outside images, for example 5 with three images, shows the first
            // image.
            if (val < 0 || val >= images.length) {
                val = 0;
            }
            imgView.setImageResource(images[val]);
        }
    }

    @Override
    protected void onClick() {
        ImageChoiceAdapter adapter = new ImageChoiceAdapter(getContext(), entries, images);
        new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext())
                .setTitle(getTitle())
                .setAdapter(adapter, (d, item) -> saveSelection(d, item))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an integer, matching the int that saveSelection stores.
        return a.getInteger(index, 0);
    }
}
