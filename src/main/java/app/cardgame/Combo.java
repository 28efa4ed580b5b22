/*
 * A list of cards with a value that starts at 0 and changes only through addValue; hasSameCards
 * compares two combos by size and membership, ignoring order.
 */
package app.cardgame;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.Card;

public final class Combo
{
	public final ArrayList<Card> cards;
	private float value;
	
	Combo()
	{
		cards = new ArrayList();
		value = 0.0F;
	}
	
	boolean hasSameCards( Combo otherCombo)
	{
		// A size check plus every card being found in the other means, for example, cards A,B
		// match B,A.
		if( cards.size() != otherCombo.cards.size())
		{
			return false;
		}
		
		final Iterator iter = cards.iterator();
		while( iter.hasNext())
		{
			final Card card = (Card) iter.next();
			if( otherCombo.cards.contains( card) == false)
			{
				return false;
			}
		}
		
		return true;
	}

	public final float getValue()
	{
		return value;
	}

	final void addValue( float value)
	{
		this.value += value;
	}
}
