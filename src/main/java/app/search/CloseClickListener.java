/*
 * Click handler that closes the keyword search activity by calling finish on it, whichever view
 * was clicked.
 */
package app.search;

import android.view.View;

import com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords;

public final class CloseClickListener implements View.OnClickListener {
    public final SearchInKeywords activity;

    public CloseClickListener(SearchInKeywords k) {
        this.activity = k;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
