/*
 * Dialog that lists the capture options for a played card and hands the user's pick to an outside
 * listener, then closes itself. setupAdapter and setItemClickListener feed it the rows and the
 * receiver. When it is dismissed without a click, position 0 is reported instead, so a set
 * listener hears exactly one choice per showing.
 */
package app.solution;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.LinkedList;

import app.model.Card;

public class SolutionDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private TakenCardsAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener=null;
	private boolean itemClicked=false;

	/**
	 * Can be called before or after the view exists: the adapter is always kept, and it is
	 * attached to the list right away only if the list has been created.
	 */
	public void setupAdapter(Activity activity, Card playedCard, LinkedList rows) {
		adapter = new TakenCardsAdapter(activity, playedCard, rows);
		if (listView!=null) listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(this);

		Dialog dialog= requireDialog();
		// Not cancelable, so back press or an outside touch cannot close it; it closes through
		// dismiss() after a pick.
		dialog.setCancelable(false);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(this);

		itemClicked=false;

		return listView;
	}

	// dismissed without a choice: report the first row
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!itemClicked && itemClickListener!=null) {
			itemClickListener.onItemClick(null, getView(), 0, 0);
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The listener must be set before any click, since it is called here without a null check.
		itemClickListener.onItemClick(parent, view, position, id);
		itemClicked=true;
		// Calling dismiss() after the state is saved would throw IllegalStateException, so in that
		// case the dialog stays open.
		if (!isStateSaved()) this.dismiss();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
