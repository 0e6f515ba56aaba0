/*
 * Click handler that empties the keyword search field by setting its text to an empty string,
 * whatever view was clicked.
 */
package app.search;

import android.view.View;

import com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords;

public final class ClearClickListener implements View.OnClickListener {
    public final SearchInKeywords activity;

    public ClearClickListener(SearchInKeywords k) {
        this.activity = k;
    }

    @Override
    public final void onClick(View v) {
        activity.searchField.setText("");
    }
}
