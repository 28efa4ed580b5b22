package app.cardgame;

import java.util.LinkedList;

import app.model.Card;

// a card together with the combos it can capture
public final class CardPlan
{
	public final Card card;
	public final LinkedList combos;
	
	/**
	 * The given combo list is stored as is, not copied.
	 */
	CardPlan( Card card, LinkedList combos)
	{
		this.card = card;
		this.combos = combos;
	}
}
