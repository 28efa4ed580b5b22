/*
 * Supplies one list row per active player for the partial results list. The constructor takes, in
 * index order, the players of the shared GameState whose type is not 0. getView fills each reused
 * or freshly inflated row with the player's name and the text from ResultsFragment.describeResult,
 * which refreshes that player's counts on every bind.
 */
package results;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cardgame.GameState;
import app.cardgame.Player;

import com.ixteto.scopa.R;

import java.util.ArrayList;

class PartialResultsAdapter extends BaseAdapter
{
    /**
     * Package-visible so the fragment can map a clicked position back to its Player; it holds up
     * to four entries, so a position indexes this list, not a player slot.
     */
    final ArrayList results = new ArrayList<>(4);

    private final int topScore;
    private final Activity activity;
    private final boolean showTrophy;

    PartialResultsAdapter( final Activity activity, final int topScore, final boolean showTrophy )
    {
        this.activity = activity;
        this.topScore = topScore;
        this.showTrophy = showTrophy;

        GameState game = GameState.instance;

        // only players whose type is not 0 are listed
        for ( int i = 0; i < 4; ++i )
        {
            final Player player = game.getPlayer( i );
            if ( player.type != 0 )
                results.add( player );
        }
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        // inflate the layout
        if ( convertView == null || convertView.getTag() == null )
        {
            // Reached when there is no view to reuse or it carries no tag; the tag set below marks
            // a row inflated here, so later calls reuse it instead of inflating again.
            final LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate( R.layout.resultrow_partialresults, parent, false );
            convertView.setTag( "oo" );
        }

        if ( position >= 0 && position < 4 )
        {
            final Player player = (Player) results.get( position );
            if ( player.type != 0 )
            {
                final String text = ResultsFragment.describeResult( activity, player );

                ( (TextView) convertView.findViewById( R.id.rrstextViewResultsPoints ) )
                        .setText( text );

                ( (TextView) convertView.findViewById( R.id.rrstextViewResultPlayerName ) )
                        .setText( player.name );

                convertView.setVisibility( View.VISIBLE );
            }
            else
            {
                convertView.setVisibility( View.GONE );
            }
        }

        return convertView;
    }

    @Override
    public int     getCount()               { return results.size(); }
    @Override
    public Object  getItem( int position )  { return results.get( position ); }
    @Override
    public long    getItemId( int position ){ return position;  }
    @Override
    public boolean hasStableIds()           { return true;      }

}
