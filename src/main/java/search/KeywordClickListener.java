package search;

import android.content.Context;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.HashMap;

/** Tap on a keyword search result: opens the product grid searching for that keyword. */
public interface KeywordClickListener {
    default void onKeywordClick(Context context, String keyword) {
        MatrixActivity.launchProductSearch(context, keyword, null, new HashMap<>());
    }
}
