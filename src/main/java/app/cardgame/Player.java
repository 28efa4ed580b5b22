/*
 * Holds one player's hand, captured pile and scoring tallies, and chooses the computer's card.
 * pickBestGroup snapshots up to three hand cards and gets each card's capture combos from the
 * shared GameState. It returns the plan with the best combo, or else the card least worth keeping.
 * updateCounts rebuilds the tallies from the captured pile, and reset clears them. Both lists are
 * locked on themselves while they are read or cleared.
 */
package app.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.model.Card;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class Player
{
	private static final String logTag = "Player";

	// asso: 16
	// 2 :12
	// 3 :13
	// 4 :14
	// 5 :15
	// 6 :18
	// 7 :21
	// 8 :10
	// 9 :10
	// 10:10
	private static final int[] scoreTable = new int[]{16, 12, 13, 14, 15, 18, 21, 10, 10, 10};
	/**
	 * Only the rank-7 entry is nonzero, so with the sevens preference each captured seven adds 7
	 * and nothing else scores; both tables are indexed by rank minus one.
	 */
	private static final int[] sevenTable = new int[]{ 0,  0,  0,  0,  0,  0,  7,  0,  0,  0};

	public String name;
	public final ArrayList<Card> cards      = new ArrayList();
	public final ArrayList takenCards = new ArrayList();

	/**
	 * updateCounts recomputes hasSeven, hasOne and hasTen; reset clears all six flags.
	 */
	public boolean hasSeven = false;
	public boolean hasBestScore;
	public boolean hasMostCoins;
	public boolean hasMostCards;
	public boolean hasOne;
	public boolean hasTen;

	public float pileY = 0.0F;
	public float pileX  = 0.0F;
	public int   type   = 0;
	public int   position = 0;
	public int   rank;
	public int points;
	public int extra;
	
	public int   run;
	public int   score;
	public int   coinCount;
	public int   takenCount;
		
	public final CardPlan pickBestGroup( Context context)
	{
		int cardCount;
		
		final GameState state = GameState.instance;
		
		// CHOOSE A CARD TO THROW
		Combo bestCombo = null;
		float bestComboValue = 0.0F;
		int bestComboIndex;
		final CardPlan[] cardPlans;
		// The combo scan below works on this snapshot, outside the hand lock.
		synchronized( cards )
		{
			// Level 0 considers only the first hand card; more than three cards are cut to three
			// after an analytics event naming the count.
			cardCount = state.getLevel()==0 ? 1 : cards.size();
			
			if( cardCount > 3 )
			{
				if( context != null )
				{
					FirebaseAnalytics.getInstance( context).logEvent("error_a_nc_"+cardCount, null);
				}
				
				cardCount = 3;
			}
			
			bestComboIndex = -1;
			cardPlans = new CardPlan[cardCount];
			for( int cni=0; cni < cardCount; cni++)
			{
				final Card card = cards.get( cni);
				final LinkedList comboList = state.findCaptures(card);
				final CardPlan cardPlan = new CardPlan( card, comboList);

				cardPlans[ cni] = cardPlan;
			}
		}
		for( int cni=0; cni<cardCount; cni++)
		{
			final CardPlan cardPlan = cardPlans[cni];
			for( Object combo: cardPlan.combos)
			{
				// Because the comparison starts from 0 and is strict, only positive-valued combos
				// can win, and ties keep the first one found.
				if( ((Combo) combo).getValue() > bestComboValue)
				{
					bestComboIndex = cni;
					bestCombo = (Combo) combo;
					bestComboValue = bestCombo.getValue();
				}
			}
		}
		
		// Level 0 always plays the first card, and so does level 1 when nothing positive can be
		// captured.
		if( state.getLevel()==0 || bestComboIndex < 0 && state.getLevel()==1)
		{
			return cardPlans[ 0];
		}
		if( bestComboIndex >= 0)
		{
			return cardPlans[ bestComboIndex];
		}
		
		
		// step 2: if not found, pick the card with lowest value
		final float[] rating = {0, 0, 0};
		int count = 3;
		
		if( cardCount > 3)
		{
			Log.e( logTag, "ERROR numCards=="+cardCount);
			if( context != null)
			{
				FirebaseAnalytics.getInstance( context).logEvent("error_b_nc_"+cardCount, null);
			}
		}
		else
		{
			count = cardCount;
		}
		
		for( int cni=0; cni<count; cni++)
		{
			final int val = cardPlans[ cni].card.rank;
			final int seme = cardPlans[ cni].card.suit;
			
			// higher rating for cards worth keeping
			rating[cni] = 0.0F;
			// Higher ratings mark cards to keep: a suit-1 seven rates 3 and a suit-1 six rates
			// 1.5.
			if( seme == 1 )
			{
				rating[cni] += 1.0F;
				if( val == 7 )
				{
					rating[cni] += 2.0F;
				}
				else
				{
					if( val == 6 )
					{
						rating[cni] += 0.5F;
					}
					else if( val == 10 && state.hasRebello || val == 1 && state.hasAssobello)
					{
						rating[cni] += 2.0F;
					}
				}
			}
			else
			{
				if( val == 7 )
				{
					rating[cni] += 1.1F;
				}
				else
				{
					if( val == 6 )
					{
						rating[cni] += 0.5F;
					}
				}
			}
			
			// small bonus when the card and the table cards add up to at most 10
			int tableScore = val;
			final Iterator iterTable = state.tableCards.iterator();
			while( iterTable.hasNext())
			{
				final Card card2 = (Card) iterTable.next();
				tableScore += card2.rank;
			}
			if( tableScore <= 10)
			{
				rating[cni] += 0.05F;
			}
		}
		
		// The lowest rating is thrown: on an empty table, a suit-1 seven (3.05), a suit-2 six
		// (0.55) and a suit-0 three (0.05) yield the three; ties keep the earlier card.
		float lowestRating = rating[0];
		int lowestIndex = 0;
		for( int cni=1; cni<count; cni++)
		{
			if( rating[cni] < lowestRating)
			{
				lowestRating = rating[cni];
				lowestIndex = cni;
			}
		}
		
		return cardPlans[ lowestIndex];
	}
	
	
	/**
	 * Name, position, type, pileY, pileX, rank and extra survive a reset.
	 */
	void reset()
	{
		// CLEAN & RESET
		synchronized( cards)
		{
			cards.clear();
		}
		synchronized( takenCards)
		{
			takenCards.clear();
		}
		
		hasSeven = false;
		hasBestScore = false;
		hasMostCoins = false;
		hasMostCards = false;
		hasOne   = false;
		hasTen   = false;
		points = 0;
		
		run = 0;
		score = 0;
		coinCount = 0;
		takenCount = 0;
	}

	// aggiornamento parametri per strategia IA
	public void updateCounts(Context context)
	{
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( context);
		final boolean primeWithSevens = sp.getBoolean( "pref_bool_primewith7s", false);
		final int[] table = primeWithSevens?sevenTable:scoreTable;
		
		hasTen = false;
		hasOne = false;
		hasSeven = false;
		coinCount = 0;
		score = 0;

		final int[] maxValue = {0, 0, 0, 0};
		final boolean[] run = {false, false, false, false, false, false, false, false, false, false};
		synchronized( takenCards)
		{
			// Ranks must be 1 to 10 and suits 0 to 3, or the table and maxValue lookups throw.
			takenCount = takenCards.size();
			Iterator iter = takenCards.iterator();
			while( iter.hasNext())
			{
				final Card card = (Card) iter.next();
				if( card.suit == 1)
				{
					coinCount++;
					
					if( card.rank == 7)
					{
						hasSeven = true;
					}
					else if( card.rank == 10)
					{
						hasTen = true;
					}
					else if( card.rank == 1)
					{
						hasOne = true;
					}
					
					if( card.rank > 0 && card.rank <= 10)
					{
						run[ card.rank - 1] = true;
					}
				}
				
				// best table value per suit
				if( table[ card.rank-1] > maxValue[card.suit])
				{
					// A captured seven and six of one suit leave 21 there under scoreTable.
					maxValue[ card.suit] = table[ card.rank-1];
				}
				
				// with the sevens option every seven adds its table value
				if( primeWithSevens && card.rank==7)
				{
					score += table[ card.rank-1];
				}
			}
		}
		
		// A seven in every suit scores 84; if any suit is missing, score stays 0.
		if( primeWithSevens == false && maxValue[0] > 0 && maxValue[1] > 0 && maxValue[2] > 0 && maxValue[3] > 0 )
		{
			// conta dei punti
			score = maxValue[0] + maxValue[1] + maxValue[2] + maxValue[3];
		}
		
		// The local run array shadows the field. Counting stops at the first absent suit-1 rank
		// from one upward, so ranks 1, 2, 3 and 5 give 3, and a count below three becomes 0.
		this.run = 0;
		for( int ri=0; ri<10; ri++)
		{
			if( run[ri] == true)
			{
				this.run++;
			}
			else
			{
				break;
			}
		}
		if( this.run < 3)
		{
			this.run = 0;
		}
	}

	@Override
	public String toString()
	{
		return name+" cards:"+cards.size()+" taken cards:"+takenCards.size()+" position:"+position+" type:"+type;
	}
}
