/*
 * Holds the root layout and three child views of the retailer picker screen.
 */
package callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of activity_select_retailer (kept under the name the code uses). */
public final class UploadCompletionCallback {
    public final LinearLayout rootView;
    /**
     * These fields are typed as plain View, so callers cast them back to ImageView, RecyclerView
     * or SearchView to use those types' own methods.
     */
    public final View backButton;
    public final View recyclerView;
    public final View searchView;

    public UploadCompletionCallback(LinearLayout rootView, ImageView backButton, RecyclerView recyclerView, SearchView searchView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }
}
