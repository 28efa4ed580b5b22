/*
 * List adapter that shows each possible capture as the played card's image beside an image and a
 * text list of the cards it would take. The played card's bitmap is scaled once in the
 * constructor, while row images are drawn lazily in getView and cached per position. The pref_deck
 * setting picks which card artwork both use.
 */
package app.solution;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.ixteto.scopa.R;

import java.util.LinkedList;

import app.cardgame.Combo;
import app.model.Card;
import app.textures.CardTextures;

final class TakenCardsAdapter extends BaseAdapter {

	/**
	 * Shared by all instances and created when the first row is rendered.
	 */
	private static Paint paint;
	private final Card playedCard;

	private final Activity activity;

	// riga = lista carte
	private final LinkedList rows;

	// immagine delle carte di una riga
	private final Bitmap[] rowBitmaps;
	private final Bitmap playedCardBitmap;

	TakenCardsAdapter(Activity activity, Card playedCard, LinkedList rows) {
		this.activity = activity;
		this.rows = rows;
		this.playedCard=playedCard;

		// Sized once from rows, so the row list is expected to keep its size while this adapter is
		// in use.
		rowBitmaps = new Bitmap[rows.size()];
		for (int i = 0; i < rows.size(); i++) rowBitmaps[i] = null;

		final int deck = PreferenceManager.getDefaultSharedPreferences(activity)
				.getInt("pref_deck", 0);
		final int resource = CardTextures.getCardResource(deck, playedCard.cardId);

		final Drawable cardDrawable = ContextCompat.getDrawable(activity, resource);

		// The drawable must be a BitmapDrawable for this cast to work; it is shrunk to a fixed 45
		// by 70 pixels.
		if (cardDrawable != null) playedCardBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) cardDrawable).getBitmap(), 45, 70, false);
		else playedCardBitmap = null;

	}

	private Bitmap renderRow(Combo row) {
		final Resources resource = activity.getResources();

		// Card height is 88 dp in pixels and width keeps a 1.5555556 height-to-width ratio; at
		// density 2.0 that is 176 by about 113.1 pixels, so a three-card row gives a
		// 339-pixel-wide bitmap.
		float nH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88,
				activity.getResources().getDisplayMetrics());
		float nW = nH / 1.5555556f;
		Bitmap rowBitmap = Bitmap.createBitmap((int) (nW * row.cards.size()), (int) nH,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rowBitmap);
		Rect end = new Rect(0, 0, (int) nW, (int) nH);

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}

		final int deck = PreferenceManager.getDefaultSharedPreferences(activity)
				.getInt("pref_deck", 0);
		for (Card next : row.cards) {
			int cardId = next.cardId;
			// The player's card is not drawn in the row, because playedCardBitmap already shows it.
			if (cardId==playedCard.cardId) continue;
			Bitmap cardBitmap = BitmapFactory.decodeResource(resource, CardTextures
					.getCardResource(deck, cardId));
			canvas.drawBitmap(cardBitmap,
					new Rect(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight()),
					end, paint);
			// Moves the target one card width plus a one-pixel gap; the int fields truncate, so at
			// density 2.0 left goes from 0 to 114.
			end.left += nW + 1;
			end.right += nW + 1;
			// The decoded bitmap is no longer needed once drawn into rowBitmap.
			cardBitmap.recycle();
		}
		return rowBitmap;
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			rowView = activity.getLayoutInflater().inflate(
					R.layout.soloutionrow, parent, false);
		} else {
			rowView = convertView;
		}

		// Items must be Combo objects, since the raw list is cast here.
		final Combo current_row = (Combo) rows.get(pos);

		StringBuilder txt = new StringBuilder(playedCard.label).append(": ");

		boolean atLeastOne= false;
		for (Card c : current_row.cards) {
			if (c.cardId==playedCard.cardId) continue;
			if (atLeastOne) txt.append(", ");
			else atLeastOne=true;
			txt.append(c.label);
		}

		// A row is rendered only the first time its position is shown; later calls, including
		// recycled views, reuse the cached bitmap.
		if (rowBitmaps[pos] == null) {
			rowBitmaps[pos] = renderRow(current_row);
		}

		((TextView) rowView.findViewById(R.id.takencardstext)).setText(txt.toString());
		((ImageView) rowView.findViewById(R.id.card_taking)).setImageBitmap(playedCardBitmap);
		((ImageView) rowView.findViewById(R.id.cards_taken)).setImageBitmap(rowBitmaps[pos]);

		return rowView;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

}
