/*
 * Shows the round results as a dialog listing the active players with their point breakdown,
 * through SimpleResultsAdapter. newInstance stores hasWinner in the arguments, onCreate reads it
 * back, and onViewCreated builds the adapter with the highest rank among the four players. Tapping
 * a row opens an alert with that player's detailed scoring and a scrollable strip of their taken
 * cards. Another thread can block on the finished latch until the fragment is done.
 */
package results;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;
import app.textures.CardTextures;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import dialog.AlertDialogBuilder;

/**
 * Dialog with the round results; finished is released by onDestroy or by the home item, letting other
 * threads wait for it.
 */
public class ResultsDialogFragment extends AppCompatDialogFragment
{
    /**
     * With a count of one, the first countDown releases every waiting await call and any further
     * countDown has no effect, so reaching both release paths does no harm.
     */
    public final CountDownLatch finished = new CountDownLatch( 1 );
    /**
     * Set by setupList and read by showPlayerDetails, which returns early while it is still null.
     */
    private SimpleResultsAdapter adapter = null;
    /**
     * Passed to the adapter as showTrophy, so only a fragment created with hasWinner true can show
     * a trophy.
     */
    private boolean hasWinner = false;

    public static ResultsDialogFragment newInstance( boolean hasWinner )
    {
        Bundle args = new Bundle();
        // Read back in onCreate under the same key; without a bundle or key, hasWinner is false.
        args.putBoolean( "hasWinner", hasWinner );

        ResultsDialogFragment fragment = new ResultsDialogFragment();
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Stops before building anything when the list is not set up, the position is past the listed
     * players, the fragment has no activity or its state is already saved, or the player's type is
     * 0.
     */
    private void showPlayerDetails( final int position )
    {
        final GameState game = GameState.instance;

        if ( adapter == null || position >= adapter.results.size() )
            return;

        final FragmentActivity activity = getActivity();
        if ( activity == null || isStateSaved() )
            return;

        final Player player = (Player) adapter.results.get( position );
        if ( player.type == 0 )
            return;

        final Resources res = getResources();

        // Each flag becomes 0 or 1, used both as the number shown and as the quantity choosing the
        // plural form; e.g. hasMostCards true passes 1 twice to getQuantityString.
        int mostCards = player.hasMostCards ? 1 : 0;
        int mostCoins = player.hasMostCoins ? 1 : 0;
        int bestScore = player.hasBestScore ? 1 : 0;

        final String template = getString( R.string.results_alert );
        // The template takes twelve arguments in order; a rule disabled in GameState shows "-" in
        // place of its value, and napola shows the player's run length when enabled.
        final String text = String.format(Locale.getDefault(), template,
                player.extra, player.takenCount,
                res.getQuantityString( R.plurals.n_points_plurals, mostCards, mostCards ),
                player.coinCount,
                res.getQuantityString( R.plurals.n_points_plurals, mostCoins, mostCoins ),
                player.score,
                res.getQuantityString( R.plurals.n_points_plurals, bestScore, bestScore ),
                player.points,
                player.hasSeven ? 1 : 0,
                game.hasRebello ? ( player.hasTen ? "1" : "-" ) : "-",
                game.hasAssobello ? ( player.hasOne ? "1" : "-" ) : "-",
                game.hasNapola ? Integer.toString( player.run ) : "-"
        );

        // row holding the images of the taken cards
        final LinearLayout panel = new LinearLayout( activity );

        // prepare the layout for the scoped cards
        final int cardHeight = getResources().getDimensionPixelSize( R.dimen.solutions_cards_height );
        // Width keeps the card's width to height ratio, truncated toward zero.
        final int cardWidth = (int) ( cardHeight * Card.cardWidth / Card.cardHeight );
        // One params object is shared by every image, so all cards get the same size and the same
        // margin on each side.
        final ViewGroup.MarginLayoutParams scopaImageParams = new LinearLayout.LayoutParams(
                cardWidth, cardHeight );

        final int cardMargin = getResources().getDimensionPixelSize( R.dimen.solutions_cards_margin );
        scopaImageParams.setMargins( cardMargin, cardMargin, cardMargin, cardMargin );

        // the deck chosen in the preferences decides the card images
        final int scopaDeck = PreferenceManager.getDefaultSharedPreferences( activity )
                .getInt( "pref_deck", 0 );

        // Holding the list's lock while iterating keeps other code that synchronizes on takenCards
        // from changing it mid-loop.
        synchronized ( player.takenCards )
        {
            for ( final Card c : (ArrayList<Card>) player.takenCards )
            {
                // Without a saved deck preference, deck 0 decides which drawable each card id maps
                // to.
                final int resid = CardTextures.getCardResource( scopaDeck, c.cardId );

                // create the new image
                final AppCompatImageView imageView = new AppCompatImageView( activity );
                imageView.setLayoutParams( scopaImageParams );
                imageView.setScaleType( ImageView.ScaleType.FIT_XY );
                imageView.setImageResource( resid );
                panel.addView( imageView );
            }
        }

        // Wrapping the row in a HorizontalScrollView lets a long run of taken cards scroll
        // sideways instead of being clipped.
        final HorizontalScrollView scrollView = new HorizontalScrollView( activity );
        scrollView.setHorizontalScrollBarEnabled( true  );
        scrollView.addView( panel );
        new AlertDialogBuilder( activity )
                .setTitle( player.name )
                .setMessage( text )
                .setView( scrollView )
                .setPositiveButton( android.R.string.ok, null )
                .show();
    }

    private void onItemClick( AdapterView<?> adapterView, View view, int position, long id )
    {
        showPlayerDetails( position );
    }

    /**
     * topScore starts at 0 and takes the highest rank over all four slots, type 0 players
     * included; e.g. ranks 7, 11, 0, 11 give 11, so both rank 11 rows are highlighted.
     */
    private void setupList( ListView list )
    {
        final GameState game = GameState.instance;
        int topScore = 0;
        for ( int i = 0; i < 4; ++i )
            if ( game.players[ i ].rank > topScore )
                topScore = game.players[ i ].rank;

        list.setAdapter( adapter = new SimpleResultsAdapter( getActivity(), topScore, hasWinner ) );
        list.setOnItemClickListener( this::onItemClick );

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        return inflater.inflate( R.layout.fragment_results, container, false );
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // onCreate runs before onViewCreated, so hasWinner is settled by the time setupList hands
        // it to the adapter.
        Bundle arg = getArguments();
        if ( arg != null )
            hasWinner = arg.getBoolean( "hasWinner", false );
        else
            hasWinner = false;
    }

    @Override
	public void onCreateOptionsMenu( final Menu menu, final MenuInflater inflater )
	{
		super.onCreateOptionsMenu( menu, inflater );
		// Add menu items to the app bar.
		inflater.inflate( R.menu.results, menu );
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Released after super.onDestroy, so a waiting thread resumes only once the fragment's own
        // teardown has run.
        finished.countDown();
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
	{
        int itemId = item.getItemId();
        if ( itemId == android.R.id.home )
        {
            // Navigates up and releases finished at once instead of waiting for onDestroy.
            NavUtils.navigateUpFromSameTask( getActivity() );
            finished.countDown();
            return true;
        }
        return super.onOptionsItemSelected( item );
	}

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState);

        // There may not be an up button, but let's show one if there is
        final ListView regularList = view.findViewById( R.id.listViewResults );
        // Any exception is printed and swallowed so the dialog still appears; if the host is not a
        // MainActivity the cast throws after the list is set up, and only the up button is
        // skipped.
        try
        {
            setupList( regularList );

            final MainActivity activity = (MainActivity) getActivity();
            if ( activity == null )
                return;

            final ActionBar actionBar = activity.getSupportActionBar();
            if ( actionBar != null )
                actionBar.setDisplayHomeAsUpEnabled( true );
        }
        catch ( final Exception ex )
        {
            ex.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState )
    {
        final Dialog dialog = super.onCreateDialog( savedInstanceState );
        // Runs before the fragment sets the dialog's content, as window features must be requested
        // before content is added.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        return dialog;
    }


}
