/*
 * Binds each active player, taken from the shared GameState at construction, to a results row
 * showing name, rank and a points breakdown. getView highlights every row whose rank equals the
 * topScore given by the caller, and shows a trophy only when showTrophy is set and that rank
 * reaches the game's pointsToWin. ResultsDialogFragment reads the results list directly to map a
 * tapped position to its Player.
 */
package results;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cardgame.GameState;
import app.cardgame.Player;

import com.ixteto.scopa.R;

import java.util.ArrayList;

class SimpleResultsAdapter extends BaseAdapter
{
    /**
     * Up to four Players in GameState index order; a list position indexes this list, not a player
     * slot.
     */
    final ArrayList results = new ArrayList<>(4);

    private final int topScore;
    private final Activity activity;
    private final boolean showTrophy;

    SimpleResultsAdapter( final Activity activity, final int topScore, final boolean showTrophy )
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
        final GameState game = GameState.instance;

        // inflate the layout
        if ( convertView == null || convertView.getTag() == null )
        {
            final LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate( R.layout.resultrow_simple, parent, false );
            // Any non-null tag marks a row inflated from this layout, so later calls reuse it
            // instead of inflating again.
            convertView.setTag("oo");
        }

        if ( position >= 0 && position < 4 )
        {
            final Player player = (Player) results.get( position );
            if ( player.type != 0 )
            {
                final TextView nameView = convertView.findViewById( R.id.rrstextViewResultPlayerName );
                nameView.setText( player.name );

                ( (TextView) convertView.findViewById( R.id.rrstextViewResultsTotalPoints ) )
                        .setText( Integer.toString( player.rank ) );

                // Arguments are extra, then 0 or 1 for most cards, most coins, seven and best
                // score, then points; e.g. extra 2 with most coins and the seven gives 2, 0, 1, 1,
                // 0 and the points.
                final String text = activity.getString( R.string.results_points,
                        player.extra, (player.hasMostCards ? 1 : 0),
                        (player.hasMostCoins ? 1 : 0), (player.hasSeven ? 1 : 0),
                        (player.hasBestScore ? 1 : 0), player.points );
                ( (TextView) convertView.findViewById( R.id.rrstextViewResultsPoints ) )
                        .setText( text );

                // Re-enabled because a recycled row may have been disabled by the type 0 branch
                // below.
                convertView.findViewById( R.id.rrstextViewResultPlayerName ).setEnabled( true );
                convertView.findViewById( R.id.rrstextViewResultsTotalPoints ).setEnabled( true );
                convertView.findViewById( R.id.rrstextViewResultsPoints ).setEnabled( true );
                convertView.setVisibility( View.VISIBLE );

                // highlight the winner(s) line
                if ( player.rank == topScore )
                {
                    convertView.setBackgroundColor( Color.rgb( 10, 100, 10 ) );
                }
                else
                {
                    convertView.setBackgroundColor( ContextCompat.getColor( activity, R.color.resultsDialogBackground ) );
                }

                // prepare the showTrophy icon
                if ( showTrophy && player.rank == topScore && topScore >= game.pointsToWin )
                {
                    // Reached only when showTrophy is set, the player holds the top rank and that
                    // rank is at least pointsToWin; e.g. with pointsToWin 11 a leader at 9 shows
                    // no trophy.
                    convertView.findViewById( R.id.imageViewTrophy ).setVisibility( View.VISIBLE );
                }
                else
                {
                    // Hidden explicitly so a recycled row does not keep an earlier trophy.
                    convertView.findViewById( R.id.imageViewTrophy ).setVisibility( View.GONE );
                }
            }
            else
            {
                // Applies when a listed player's type has become 0 since construction: the row is
                // hidden, its texts set to "-" and its views disabled.
                convertView.setVisibility( View.GONE );

                final TextView nameView = convertView.findViewById( R.id.rrstextViewResultPlayerName );
                nameView.setText( "-" );

                ( (TextView) convertView.findViewById( R.id.rrstextViewResultsTotalPoints ) )
                        .setText( "-" );

                ( (TextView) convertView.findViewById( R.id.rrstextViewResultsPoints ) )
                        .setText( "-" );

                convertView.findViewById( R.id.rrstextViewResultPlayerName ).setEnabled( false );
                convertView.findViewById( R.id.rrstextViewResultsTotalPoints ).setEnabled( false );
                convertView.findViewById( R.id.rrstextViewResultsPoints ).setEnabled( false );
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
