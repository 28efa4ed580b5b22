/*
 * Hosts the deck selection screen in its own activity by inflating its layout. The fragment in it
 * finishes this activity with RESULT_OK once a deck is picked.
 */
package com.ixteto.scopa.settings.deckselection;

import android.os.Bundle;

import com.ixteto.scopa.R;

public class CardDeckSelectionActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_deck_selection);
    }


}
