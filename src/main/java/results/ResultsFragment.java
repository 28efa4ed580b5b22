/*
 * Shows partial results as a dialog listing the active players through PartialResultsAdapter, each
 * row carrying the text built by describeResult. Tapping a row reuses that text as the message of
 * an alert that adds a horizontally scrolling strip of the player's taken cards. describeResult is
 * package-visible and is also called by the adapter for every bound row. The home item navigates
 * up to the parent activity.
 */
package results;

import android.app.Dialog;
import android.content.Context;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.cardgame.GameState;
import app.cardgame.Player;
import app.model.Card;
import app.textures.CardTextures;

import com.ixteto.scopa.R;
import com.ixteto.scopa.main.MainActivity;

import java.util.ArrayList;

import dialog.AlertDialogBuilder;

public final class ResultsFragment extends AppCompatDialogFragment
{

    /**
     * Assigned in setupList; stays null until the view exists, which showSolutionDialog checks
     * first.
     */
    private PartialResultsAdapter adapter = null;

    public static ResultsFragment newInstance()
    {
        // No arguments are set; everything shown is read from GameState when the view is created.
        return new ResultsFragment();
    }

    /**
     * updateCounts runs before takenCount, coinCount and points are read. Settebello is always
     * added when held; rebello and assobello only when the game enables them, each after a " - "
     * separator.
     */
    static String describeResult( final Context context, final Player player )
    {
        player.updateCounts( context );
        final Resources res = context.getResources();

        // create the text of this row of results
        final StringBuilder sb = new StringBuilder(
                res.getString( R.string.partial_results_info, player.takenCount, player.coinCount, player.points )
        );

        // Optional parts follow the base info in a fixed order, settebello, rebello, assobello;
        // e.g. with hasSeven and hasOne set and assobello enabled, the text reads base -
        // settebello - assobello.
        if ( player.hasSeven )
        {
            sb.append( " - " );
            sb.append( res.getString( R.string.partial_results_settebello ) );
        }
        if ( player.hasTen && GameState.instance.hasRebello )
        {
            sb.append( " - " );
            sb.append( res.getString( R.string.rebello ) );
        }
        if ( player.hasOne && GameState.instance.hasAssobello )
        {
            sb.append( " - " );
            sb.append( res.getString( R.string.assobello ) );
        }
        return sb.toString();
    }

    /**
     * Ends before any view is built when there is no adapter, the position is past the listed
     * players, the fragment is detached or its state is saved, or the player's type is 0.
     */
    private void showSolutionDialog( final int position )
    {
        if ( adapter == null || position >= adapter.results.size() )
            return;

        final FragmentActivity activity = getActivity();
        if ( activity == null || isStateSaved() )
            return;

        final Player player = (Player) adapter.results.get( position );
        if ( player.type == 0 )
            return;

        // describeResult refreshes the counts again, so the message reflects the player's state
        // when tapped, worded exactly as the row.
        final String message = describeResult( activity, player );

        // row holding the images of the taken cards
        final LinearLayout panel = new LinearLayout( activity );

        // prepare the layout for the scoped cards
        final int cardHeight = getResources().getDimensionPixelSize( R.dimen.solutions_cards_height );
        // Width keeps the card's width to height ratio, truncated: a 120 px
        // height with a ratio of one half gives 60 px.
        final int cardWidth = (int) ( cardHeight * Card.cardWidth / Card.cardHeight );
        // One params object is shared by every image, so each card gets the same size and margins.
        final ViewGroup.MarginLayoutParams scopaImageParams = new LinearLayout.LayoutParams(
                cardWidth, cardHeight );

        final int cardMargin = getResources().getDimensionPixelSize( R.dimen.solutions_cards_margin );
        scopaImageParams.setMargins( cardMargin, cardMargin, cardMargin, cardMargin );

        // the deck chosen in the preferences decides the card images
        final int scopaDeck = PreferenceManager.getDefaultSharedPreferences( activity )
                .getInt( "pref_deck", 0 );

        // The lock keeps code synchronizing on takenCards from changing the list while it is
        // walked.
        synchronized ( player.takenCards )
        {
            for ( final Card c : (ArrayList<Card>) player.takenCards )
            {
                final int resid = CardTextures.getCardResource( scopaDeck, c.cardId );

                // create the new image
                final AppCompatImageView imageView = new AppCompatImageView( activity );
                imageView.setLayoutParams( scopaImageParams );
                imageView.setScaleType( ImageView.ScaleType.FIT_XY );
                imageView.setImageResource( resid );
                panel.addView( imageView );
            }
        }

        // A HorizontalScrollView lets a long row of cards scroll sideways instead of being
        // clipped.
        final HorizontalScrollView scrollView = new HorizontalScrollView( activity );
        scrollView.setHorizontalScrollBarEnabled( true  );
        scrollView.addView( panel );
        new AlertDialogBuilder( activity )
                .setTitle( player.name )
                .setMessage( message )
                .setView( scrollView )
                .setPositiveButton( android.R.string.ok, null )
                .show();
    }

    private void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
    {
        showSolutionDialog( position );
    }

    /**
     * topScore is the highest rank over all four slots, e.g. ranks 3, 5, 0, 0 give 5; the adapter
     * receives false for showTrophy here.
     */
    private void setupList( final ListView list )
    {
        final GameState game = GameState.instance;
        int topScore = 0;
        for ( int i = 0; i < 4; ++i )
            if ( game.players[ i ].rank > topScore )
                topScore = game.players[ i ].rank;

        list.setAdapter( adapter = new PartialResultsAdapter( getActivity(), topScore, false ) );
        list.setOnItemClickListener( this::onItemClick );

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        return inflater.inflate( R.layout.fragment_results, container, false );
    }


    @Override
    public void onCreateOptionsMenu( final Menu menu, final MenuInflater inflater )
    {
        super.onCreateOptionsMenu( menu, inflater );
        // Add menu items to the app bar.
        inflater.inflate( R.menu.results, menu );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        int itemId = item.getItemId();
        if ( itemId == android.R.id.home )
        {
            // Only navigates; unlike the results dialog there is no latch for another thread to
            // wait on.
            NavUtils.navigateUpFromSameTask( getActivity() );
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
        // Exceptions are printed and swallowed; if the host is not a MainActivity the cast throws
        // after the list is set up, skipping both the up button and the background color.
        try
        {
            setupList( regularList );

            final MainActivity activity = (MainActivity) getActivity();
            if ( activity == null )
                return;

            final ActionBar actionBar = activity.getSupportActionBar();
            if ( actionBar != null )
                actionBar.setDisplayHomeAsUpEnabled( true );

            // Reached only with a MainActivity host, so a null activity returns before this and
            // leaves the layout's own background.
            view.setBackgroundColor( ContextCompat.getColor( activity, R.color.splash_screen_bg ) );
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
        Window window  = dialog.getWindow();
        // The no-title feature is requested on the dialog's window before the fragment sets its
        // content, as window features must be.
        window.requestFeature( Window.FEATURE_NO_TITLE );
        return dialog;
    }

}
